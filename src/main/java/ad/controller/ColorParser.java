/*
 * Turns a colour string into an Android colour int through Color.parseColor, which accepts forms
 * such as "#RRGGBB" and "#AARRGGBB".
 */
package ad.controller;

import android.graphics.Color;

public class ColorParser {
    /**
     * A missing or malformed colour gives transparent.
     */
    public static int parse(String color) {
        if (color == null) return Color.TRANSPARENT;
        try {
            // parseColor throws IllegalArgumentException on an unknown form such as "#12"; the
            // catch turns that into transparent instead of a crash.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
