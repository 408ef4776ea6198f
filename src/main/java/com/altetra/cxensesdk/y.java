package com.altetra.cxensesdk;

/**
 * Constants of the tracking library.
 */
public final class y {
    /**
     * The dispatch period in milliseconds: the default, and the shortest one accepted.
     */
    public static final long b = 10_000L;

    private y() {
    }
}
