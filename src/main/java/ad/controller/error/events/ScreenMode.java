/*
 * Whether the ad was inline or full screen when an event was reported.
 */
package ad.controller.error.events;

public enum ScreenMode {
    NORMAL,
    FULL_SCREEN
}
