package com.altetra.cxensesdk.model;

/**
 * The basic POJO to store the ID of the resource related to a specific event.
 */
public abstract class IdentifiedBase {
    String identifier;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    IdentifiedBase(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
