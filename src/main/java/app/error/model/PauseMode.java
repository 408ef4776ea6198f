/*
 * Enumerates the tap behaviours that a full-screen layout can be set to use.
 */
package app.error.model;

/**
 * What a tap on the full-screen layout does; ordinals 1 and 2 map to the page actions
 * PAUSE_RESUME and REDIRECT.
 */
public enum PauseMode {
    NONE, PAUSE_RESUME, REDIRECT, DISPLAY_ELEMENTS
}
