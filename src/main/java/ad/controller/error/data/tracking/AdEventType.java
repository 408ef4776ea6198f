/*
 * Kinds of event a controller reports, one per AdEvent, from load through play time.
 */
package ad.controller.error.data.tracking;

public enum AdEventType {
    LOAD,
    IMPRESSION,
    PAUSE,
    RESUME,
    CLOSE,
    STALLED,
    RECOVERED,
    VIEW_THROUGH,
    REPLAY,
    QUESTIONNAIRE,
    ENTER_FULL_SCREEN,
    OPEN_URL,
    REDIRECT,
    PLAY_TIME
}
