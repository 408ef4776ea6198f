/*
 * Holds a single beacon whose only data is the URL to request.
 */
package app.error.model.beacon;

/**
 * A third-party URL fired when playback reaches the beacon's point.
 */
public class VideoBeacon {
    public String url;
}
