/*
 * Internal result of a send, holding an int code from GrpcResponseCode, a message and a typed
 * result. The factories set only code and message, so result stays null until a caller sets it on
 * the returned object.
 */
package com.calnelor.callback.common;

import com.calnelor.callback.ctr.common.GrpcResponseCode;

import lombok.Data;

@Data
public class Response<T> {
    private int code;
    private String message;
    private T result;

    /**
     * Gives SUCESS with a null message.
     */
    public static <T> Response<T> ok() {
        return ok(null);
    }

    public static <T> Response<T> ok(String message) {
        return of(GrpcResponseCode.SUCESS, message);
    }

    public static <T> Response<T> fail(String message) {
        return of(GrpcResponseCode.FAIL, message);
    }

    /**
     * Shared by ok and fail, so the two differ only in the code they pass.
     */
    private static <T> Response<T> of(int code, String message) {
        Response<T> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
