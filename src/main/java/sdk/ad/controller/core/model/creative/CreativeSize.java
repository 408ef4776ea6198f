/*
 * Immutable triple set once in the constructor; no value is range-checked, so a zero or negative
 * size is stored as given.
 */
package sdk.ad.controller.core.model.creative;

/**
 * Aspect of the creative box; index is the layout variant passed to hitTest.
 */
public class CreativeSize {
    public final int width;
    public final int height;
    public final int index;

    public CreativeSize(int width, int height, int index) {
        this.width = width;
        this.height = height;
        this.index = index;
    }
}
