/*
 * Events a TrackingUrl can be tied to; each URL names exactly one.
 */
package ad.controller.error.data.tracking;

public enum TrackingEvent {
    LOADED,
    IMPRESSION,
    CLICK_BEACON,
    PAUSE,
    RESUME,
    REWIND,
    CLOSE,
    ERROR,
    VT_100
}
