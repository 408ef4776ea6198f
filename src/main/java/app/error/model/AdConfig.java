/*
 * Mutable width and height pair; the no-argument constructor leaves both at zero.
 */
package app.error.model;

/**
 * Size of the layout canvas, in the layout's own units.
 */
public class AdConfig {
    public int width;
    public int height;

    public AdConfig() {
    }

    public AdConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
