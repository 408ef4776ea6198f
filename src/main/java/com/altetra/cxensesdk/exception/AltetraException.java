/*
 * Unchecked base exception for the SDK, carrying a message and optionally the underlying cause.
 */
package com.altetra.cxensesdk.exception;

public class AltetraException extends RuntimeException {
    public AltetraException(String msg) {
        super(msg);
    }

    public AltetraException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
