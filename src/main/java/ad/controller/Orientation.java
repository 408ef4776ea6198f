/*
 * Screen orientation, portrait or landscape.
 */
package ad.controller;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
