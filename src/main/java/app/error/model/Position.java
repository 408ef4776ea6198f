/*
 * Describes an overlay's box for each orientation; each Frame holds its width, height and both
 * margins as plain doubles.
 */
package app.error.model;

/**
 * Size and margins of an overlay for each orientation, as fractions of the screen width.
 */
public class Position {
    public Frame portrait;
    public Frame landscape;

    public static class Frame {
        public double width;
        public double height;
        public double marginX;
        public double marginY;
    }
}
