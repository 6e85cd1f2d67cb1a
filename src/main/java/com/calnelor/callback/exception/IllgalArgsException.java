/*
 * Exception for invalid arguments. Each constructor passes its arguments unchanged to the matching
 * CallbackException constructor, so the message, cause and the suppression and stack-trace flags
 * behave as they do there.
 */
package com.calnelor.callback.exception;

public class IllgalArgsException extends CallbackException {

    public IllgalArgsException() {
    }

    public IllgalArgsException(String message) {
        super(message);
    }

    public IllgalArgsException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllgalArgsException(Throwable cause) {
        super(cause);
    }

    public IllgalArgsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
