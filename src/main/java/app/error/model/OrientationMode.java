/*
 * Four orientation choices; FullScreenStateSpec defaults to CURRENT.
 */
package app.error.model;

public enum OrientationMode {
    CURRENT, LANDSCAPE, PORTRAIT, FREE
}
