package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The POJO class to group multiple events in a batch.
 */
public final class EventBatch {
    @JsonProperty("events")
    @JsonRawValue
    List<String> events = new ArrayList<String>();

    /**
     * Copies the given elements; null yields an empty batch, never a null list.
     */
    public EventBatch(List<String> events) {
        if (events != null)
            this.events.addAll(events);
    }
}
