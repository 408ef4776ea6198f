package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The base POJO to represent an abstract resource.
 * It contains the information about the resource ID and type.
 */
public class ResourceRef {
    @JsonProperty("id")
    String resourceId;

    @JsonProperty("type")
    String resourceType;

    /**
     * Protected, so only subclasses or same-package code create it; both fields start null.
     */
    protected ResourceRef() {
    }

    public String getId() {
        return resourceId;
    }

    public String getType() {
        return resourceType;
    }
}
