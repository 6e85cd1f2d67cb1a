/*
 * Checked CallbackException subtype that carries either a message or an underlying cause.
 */
package com.calnelor.callback.exception;

public class MessageUploadOssException extends CallbackException {

    public MessageUploadOssException(String message) {
        super(message);
    }

    public MessageUploadOssException(Throwable cause) {
        super(cause);
    }
}
