package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The POJO to specify an item and the name of its group.
 */
public final class ItemGroup {
    @JsonProperty("item")
    String itemName;
    @JsonProperty("group")
    String groupName;

    /**
     * No setters; only same-package code can assign the fields after construction.
     */
    private ItemGroup() {
    }

    public String getItem() {
        return itemName;
    }

    public String getGroup() {
        return groupName;
    }
}
