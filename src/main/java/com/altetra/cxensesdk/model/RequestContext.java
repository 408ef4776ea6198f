/*
 * Read-only model of an event's context that Jackson fills from the JSON keys named on the private
 * fields. Getters expose the fields, there are no setters, and the identifier inherited from the
 * base is always null.
 */
package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The POJO to collect the context of an event:
 * site, user identification data, origin, time, segments and custom parameters.
 */
public final class RequestContext extends IdentifiedBase {
    @JsonProperty("siteId")
    private String siteId;

    @JsonProperty("userIds")
    private List<UserIdentifier> userIds;

    @JsonProperty("origin")
    private String origin;

    /**
     * Seconds since the epoch, boxed so that a missing "time" key stays null instead of becoming
     * zero.
     */
    @JsonProperty("time")
    private Long time;

    @JsonProperty("rnd")
    private String random;

    @JsonProperty("prnd")
    private String pageRandom;

    @JsonProperty("type")
    private String type;

    @JsonProperty("segmentIds")
    private List<String> segmentIds;

    @JsonProperty("customParameters")
    private List<ItemGroup> customParameters;
    
    /**
     * Private so that only reflection-based creation, such as Jackson's, builds instances.
     */
    private RequestContext() {
        super(null);
    }

    public List<ItemGroup> getCustomParameters() {
        return customParameters;
    }

    public List<UserIdentifier> getUserIds() {
        return userIds;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPageRandom() {
        return pageRandom;
    }

    public String getRandom() {
        return random;
    }

    public List<String> getSegmentIds() {
        return segmentIds;
    }

    public String getSiteId() {
        return siteId;
    }

    /**
     * Converts the stored seconds to the milliseconds Date expects, e.g. 90 becomes 90000 ms, and
     * returns null when no time was read.
     */
    public Date getTime() {
        return time != null ? new Date(TimeUnit.SECONDS.toMillis(time)) : null;
    }

    public String getType() {
        return type;
    }
}
