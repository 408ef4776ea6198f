package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The POJO to define the event type "conversion".
 */
public class ConversionEvent extends IdentifiedBase {
    @JsonProperty("eventType")
    private String eventType = "conversion";

    /**
     * Private, so only this class can create it; identifier starts null.
     */
    private ConversionEvent() {
        super(null);
    }

    public String getEventType() {
        return eventType;
    }
}
