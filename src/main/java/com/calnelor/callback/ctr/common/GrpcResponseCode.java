/*
 * Holds integer result codes as implicit public static final constants: 1 for success and -1 for
 * failure.
 */
package com.calnelor.callback.ctr.common;

public interface GrpcResponseCode {
    /**
     * 成功
     */
    int SUCESS =1;

    /**
     * 失败
     */
    int FAIL = -1;
}
