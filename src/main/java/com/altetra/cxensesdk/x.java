package com.altetra.cxensesdk;

import com.altetra.cxensesdk.exception.InvalidArgumentException;

import java.util.concurrent.TimeUnit;

/**
 * The configuration of the tracking library: dispatch period, credentials and collector address.
 * Read from the dispatch thread, so the fields are volatile.
 */
public final class x {
    private volatile long dispatchPeriod = y.b;
    private volatile u credentials;
    private volatile String baseUrl = "https://collector.altetra.invalid/";

    x() {
    }

    /**
     * Sets how often stored events are sent; periods below {@link y#b} ms are rejected.
     */
    public void a(long period, TimeUnit unit) {
        if (unit == null || unit.toMillis(period) < y.b)
            throw new InvalidArgumentException("dispatch period must be at least " + y.b + " ms");
        dispatchPeriod = unit.toMillis(period);
    }

    public void a(u credentials) {
        this.credentials = credentials;
    }

    long getDispatchPeriod() {
        return dispatchPeriod;
    }

    u getCredentials() {
        return credentials;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The collector's base address; it must end with "/".
     */
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null || !baseUrl.endsWith("/"))
            throw new InvalidArgumentException("base url must end with /");
        this.baseUrl = baseUrl;
    }
}
