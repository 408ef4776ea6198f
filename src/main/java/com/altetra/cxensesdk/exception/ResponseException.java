/*
 * Unchecked AltetraException subtype that takes a message and no cause.
 */
package com.altetra.cxensesdk.exception;

public class ResponseException extends AltetraException {
    public ResponseException(String msg) {
        super(msg);
    }
}
