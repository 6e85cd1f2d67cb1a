/*
 * Serializable HTTP callback body holding a code, a message and a nested result.
 */
package com.calnelor.callback.send.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * http回调的报文
 */
@Data
public class HttpRequestBean implements Serializable {
    private String code;
    private String message;
    private HttpCallBackResult result;

    @Data
    public static class HttpCallBackResult implements Serializable {
        private String data;
        private String serialNo;
    }
}
