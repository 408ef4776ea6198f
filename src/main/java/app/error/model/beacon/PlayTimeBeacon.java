/*
 * Holds a single tracking beacon that names an ad event type to report.
 */
package app.error.model.beacon;

import ad.controller.error.data.tracking.AdEventType;

/**
 * The event reported to the ad server when playback reaches the beacon's point.
 */
public class PlayTimeBeacon {
    public AdEventType eventType;
}
