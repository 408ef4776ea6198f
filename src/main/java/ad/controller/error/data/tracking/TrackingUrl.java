/*
 * Immutable pairing of one TrackingEvent with the URL for it; neither field is checked for null.
 */
package ad.controller.error.data.tracking;

/**
 * A third-party URL fired when its event happens.
 */
public class TrackingUrl {
    public final TrackingEvent event;
    public final String url;

    public TrackingUrl(TrackingEvent event, String url) {
        this.event = event;
        this.url = url;
    }
}
