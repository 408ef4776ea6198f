/*
 * Builds an immutable page-view event through its Builder, which checks that the site id and
 * location are not empty before any event exists. time and rnd are set by field initialisers when
 * the event is constructed, not when the builder is made. The custom parameters are copied, so
 * later changes to the builder do not reach an event that is already built. toParameters flattens
 * the event into the string map that AltetraSdk stores as JSON.
 */
package com.altetra.cxensesdk.model;

import com.altetra.cxensesdk.exception.InvalidArgumentException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page-view event: site, page location, custom parameters and the caller's event id. The
 * random value and the time are fixed when it is built.
 */
public final class PageViewEvent {
    public static final String TYPE = "pgv";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String siteId;
    private final String location;
    private final String eventId;
    private final Map<String, String> customParameters;
    private final long time = System.currentTimeMillis();
    /**
     * Masking with Long.MAX_VALUE clears the sign bit, so rnd is a non-negative decimal; for
     * example, -5 & Long.MAX_VALUE gives 9223372036854775803.
     */
    private final String rnd = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);

    private PageViewEvent(Builder builder) {
        siteId = builder.siteId;
        location = builder.location;
        eventId = builder.eventId;
        // The LinkedHashMap copy keeps insertion order and detaches the event from the builder's
        // own map.
        customParameters = new LinkedHashMap<String, String>(builder.customParameters);
    }

    /**
     * Returns the random value of this event, never null.
     */
    public String getRnd() {
        return rnd;
    }

    public String getEventId() {
        return eventId;
    }

    public long getTime() {
        return time;
    }

    /**
     * The flat map stored and sent for this event: siteId, location, eventId when set, and
     * "cp_" + name for each custom parameter.
     */
    public Map<String, String> toParameters() {
        // This is a plain HashMap, so the result does not keep the custom parameters' insertion
        // order.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("siteId", siteId);
        parameters.put("location", location);
        if (eventId != null)
            parameters.put("eventId", eventId);
        for (Map.Entry<String, String> entry : customParameters.entrySet())
            parameters.put("cp_" + entry.getKey(), entry.getValue());
        return parameters;
    }

    public static final class Builder {
        private final String siteId;
        private String location;
        private String eventId;
        private final Map<String, String> customParameters = new LinkedHashMap<String, String>();

        public Builder(String siteId) {
            if (siteId == null || siteId.isEmpty())
                throw new InvalidArgumentException("site id is empty");
            this.siteId = siteId;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder addCustomParameter(String name, String value) {
            // Adding a name again overwrites its earlier value.
            customParameters.put(name, value);
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public PageViewEvent build() {
            // Location is checked here rather than in setLocation, so the builder's setters may be
            // called in any order.
            if (location == null || location.isEmpty())
                throw new InvalidArgumentException("location is empty");
            return new PageViewEvent(this);
        }
    }
}
