package com.calnelor.callback.ctr.common;

/**
 * 响应码定义
 */
public interface ResponseCode {
    /**
     * 响应编码前缀
     */
    String CODE_PREFIX = "CPTNCB";

    /**
     * 结果：成功
     */
    String OK = CODE_PREFIX + "0001";

    /**
     * 结果：失败
     */
    String FAIL = CODE_PREFIX + "1001";
}
