/*
 * Unchecked exception taking a message and cause; OssAndTokenTest expects it from download when
 * the output stream cannot be written.
 */
package com.calnelor.callback.exception;

public class CallbackRuntimeException extends RuntimeException {

    public CallbackRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
