/*
 * Lists the two ways an overlay can come onto the screen.
 */
package app.error.model;

/**
 * ALWAYS adds an overlay at once; ON_TAP adds it when the overlay is enabled and shows it on a tap.
 */
public enum ViewTrigger {
    ALWAYS, ON_TAP
}
