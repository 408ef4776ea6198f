/*
 * Holds the tracking library's changeable settings. The setters check their input and throw
 * InvalidArgumentException before changing anything, so a rejected call leaves the old value in
 * place. The dispatch period starts at the minimum and the credentials start as null.
 */
package com.altetra.cxensesdk;

import com.altetra.cxensesdk.exception.InvalidArgumentException;

import java.util.concurrent.TimeUnit;

/**
 * The configuration of the tracking library: dispatch period, credentials and collector address.
 * Read from the dispatch thread, so the fields are volatile.
 */
public final class AltetraConfiguration {
    private volatile long dispatchPeriod = AltetraConstants.MIN_DISPATCH_PERIOD_MS;
    private volatile ApiCredentials credentials;
    private volatile String baseUrl = "https://collector.altetra.invalid/";

    AltetraConfiguration() {
    }

    /**
     * Sets how often stored events are sent; periods below {@link AltetraConstants#MIN_DISPATCH_PERIOD_MS} ms are rejected.
     */
    public void setDispatchPeriod(long period, TimeUnit unit) {
        // The period is compared after it is converted to milliseconds, so 10 SECONDS passes while
        // 9999 MILLISECONDS throws; a null unit is rejected by the same check.
        if (unit == null || unit.toMillis(period) < AltetraConstants.MIN_DISPATCH_PERIOD_MS)
            throw new InvalidArgumentException("dispatch period must be at least " + AltetraConstants.MIN_DISPATCH_PERIOD_MS + " ms");
        dispatchPeriod = unit.toMillis(period);
    }

    public void setCredentials(ApiCredentials credentials) {
        this.credentials = credentials;
    }

    long getDispatchPeriod() {
        return dispatchPeriod;
    }

    ApiCredentials getCredentials() {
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
