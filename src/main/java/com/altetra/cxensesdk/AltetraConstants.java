/*
 * Holds the library's fixed values; the private constructor prevents instances from being created.
 */
package com.altetra.cxensesdk;

/**
 * Constants of the tracking library.
 */
public final class AltetraConstants {
    /**
     * The dispatch period in milliseconds: the default, and the shortest one accepted.
     */
    public static final long MIN_DISPATCH_PERIOD_MS = 10_000L;

    private AltetraConstants() {
    }
}
