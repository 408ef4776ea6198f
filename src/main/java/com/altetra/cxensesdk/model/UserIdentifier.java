package com.altetra.cxensesdk.model;

/**
 * The POJO to define a user ID of a given type.
 */
public class UserIdentifier extends ResourceRef {
    /**
     * Adds nothing to ResourceRef; protected, so only subclasses or this package create it.
     */
    protected UserIdentifier() {
    }
}
