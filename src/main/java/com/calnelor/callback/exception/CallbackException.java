/*
 * Checked base exception of the callback code. It mirrors the five public Exception constructors,
 * so callers can pass a message, a cause or both; the four-argument form also sets whether
 * suppression and stack-trace capture are enabled.
 */
package com.calnelor.callback.exception;

public class CallbackException extends Exception {

    public CallbackException() {
    }

    public CallbackException(String message) {
        super(message);
    }

    public CallbackException(String message, Throwable cause) {
        super(message, cause);
    }

    public CallbackException(Throwable cause) {
        super(cause);
    }

    public CallbackException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
