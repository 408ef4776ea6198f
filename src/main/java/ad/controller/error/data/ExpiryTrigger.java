/*
 * Which playback point, if any, triggers expiry: none, start or view-through.
 */
package ad.controller.error.data;

public enum ExpiryTrigger {
    NONE,
    START,
    VIEW_THROUGH
}
