/*
 * Unchecked AltetraException subtype built from a message only, with no cause.
 */
package com.altetra.cxensesdk.exception;

public class InvalidArgumentException extends AltetraException {
    public InvalidArgumentException(String msg) {
        super(msg);
    }
}
