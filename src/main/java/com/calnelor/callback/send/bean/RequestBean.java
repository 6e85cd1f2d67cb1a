/*
 * Callback request payload: a body, multi-valued headers, a destination, a serial number and extra
 * data. Every instance starts with a JSON Content-Type header, and the add methods replace a key's
 * values instead of appending. Setters chain, so the object can be built fluently.
 */
package com.calnelor.callback.send.bean;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Builder(builderClassName = "RequestBeanBuilder")
@Accessors(chain = true)
@NoArgsConstructor
public class RequestBean implements Serializable {
    private String content;
    private Map<String, List<String>> headers = new HashMap<>();
    private String destination;
    private String serialNo;
    private Map<String, Object> ext;

    {
        // Instance initializer; it runs before every constructor body, so the no-args path also
        // gets the default Content-Type.
        headers.put("Content-Type", Collections.singletonList("application/json;charset=UTF-8"));
    }

    public RequestBean(final String content, final Map<String, List<String>> headers, final String destination, final String serialNo, final Map<String, Object> ext) {
        this.headers.put("Content-Type", Collections.singletonList("application/json;charset=UTF-8"));
        this.content = content;
        if (headers != null) {
            // Caller headers are applied after the default, so a caller-supplied Content-Type
            // wins.
            this.headers.putAll(headers);
        }
        this.destination = destination;
        this.serialNo = serialNo;
        this.ext = ext;
    }

    public static RequestBean of(String content, String serialNo) {
        // Creates a bean with only the default header, then sets content and serial number through
        // the chained setters.
        return RequestBean.builder().build().setContent(content).setSerialNo(serialNo);
    }

    public RequestBean addHeader(String key, List<String> value) {
        // Replaces any earlier values for the key.
        headers.put(key, value);
        return this;
    }

    public RequestBean addHeader(String key, String value) {
        headers.put(key, Collections.singletonList(value));
        return this;
    }

    public RequestBean addHeaders(Map<String, Object> headers) {
        // A null or empty map is ignored, and null values are skipped; any other value becomes its
        // toString, so 5 is stored as ["5"].
        if (CollectionUtils.isNotEmpty(headers)) {
            headers.forEach((key,value) -> {
                if (value != null) {
                    this.headers.put(key, Collections.singletonList(value.toString()));
                }
            });
        }
        return this;
    }

    public RequestBean addAllHeads(Map<String, List<String>> headers) {
        // The lists are stored as given, and a null map throws NullPointerException from
        // HashMap.putAll.
        this.headers.putAll(headers);
        return this;
    }
}
