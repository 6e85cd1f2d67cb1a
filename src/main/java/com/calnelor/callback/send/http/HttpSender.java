/*
 * Delivers a callback over HTTP: send copies the request's headers, wraps the content and serial
 * number in an envelope marked with ResponseCode.OK and a fixed success message, and POSTs it to
 * the request's destination through the injected RestTemplate. A received response is handed to
 * the inherited handleResponseEntity. Errors raised while building or sending are caught and
 * returned as Response.fail results carrying the serial number, so this method reports failure
 * through its result rather than by throwing.
 */
package com.calnelor.callback.send.http;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.JsonUtils;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.common.ResponseCode;
import com.calnelor.callback.send.AbstractSender;
import com.calnelor.callback.send.bean.HttpRequestBean;
import com.calnelor.callback.send.bean.RequestBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Component
public class HttpSender extends AbstractSender<String> {

    private static final Logger log = LoggerFactory.getLogger(HttpSender.class);

    @Autowired
    protected RestTemplate restTemplate;

    @Override
    public ChannelEnum getChannel() {
        return ChannelEnum.HTTP;
    }

    @Override
    public Response<String> send(RequestBean requestBean) {
        try {
            log.info("[HttpSender.send] before send:{}", requestBean.getSerialNo());
            HttpHeaders httpHeaders = new HttpHeaders();

            // HttpHeaders keeps a list of values per name, so each copied header keeps all of its
            // values.
            httpHeaders.putAll(requestBean.getHeaders());

            // The receiver gets this envelope, not the raw content: code and message describe the
            // callback itself, and result carries the payload together with its serial number.
            HttpRequestBean bean = new HttpRequestBean();
            bean.setCode(ResponseCode.OK);
            bean.setMessage("回调成功");
            HttpRequestBean.HttpCallBackResult result = new HttpRequestBean.HttpCallBackResult();
            result.setData(requestBean.getContent());
            result.setSerialNo(requestBean.getSerialNo());
            bean.setResult(result);

            HttpEntity<HttpRequestBean> httpEntity = new HttpEntity<>(bean, httpHeaders);
            log.info("[HttpSender.send]cooperation serialNo:{},request:{}", requestBean.getSerialNo(), JsonUtils.toJson(bean));

            // With RestTemplate's default error handler, a 4xx or 5xx reply throws a
            // RestClientResponseException subtype, which the first catch handles.
            ResponseEntity<String> response = restTemplate.postForEntity(requestBean.getDestination(), httpEntity, String.class);
            log.info("[HttpSender.send]cooperation serialNo:{},result:{}", requestBean.getSerialNo(), response.toString());

            return handleResponseEntity(response, requestBean);
        } catch (RestClientResponseException e) {
            String body = e.getResponseBodyAsString();
            log.error("serialNo:{},http 回调接收方异常:{},{}", requestBean.getSerialNo(), e.getRawStatusCode(), body);
            return Response.fail(requestBean.getSerialNo() + "回调异常:" + e.getMessage());
        } catch (Exception e) {
            log.error("HTTP回调出现异常:" + e.getMessage(), e);
            return Response.fail(requestBean.getSerialNo() + "回调异常:" + e.getMessage());
        }
    }
}
