/*
 * Response codes are built by appending a four-digit suffix to a shared prefix.
 */
package com.calnelor.callback.common;

public interface ResponseCode {
    /**
     * 错误码前缀
     */
    public static final String CODE_PREFIX = "CPTNCB";

    /**
     * 正常返回码
     */
    public static final String OK = CODE_PREFIX + "0001";

    /**
     * 异常返回码
     */
    public static final String FAIL = CODE_PREFIX + "1001";

}
