/*
 * Unchecked AltetraException subtype that carries only a message, no cause.
 */
package com.altetra.cxensesdk.exception;

public class NotFoundException extends AltetraException {
    public NotFoundException(String msg) {
        super(msg);
    }
}
