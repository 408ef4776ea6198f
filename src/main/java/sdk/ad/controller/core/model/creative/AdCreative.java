/*
 * Mutable rectangle with value equality: two instances are equal when x, y, width and height all
 * match. hashCode folds the same four fields with multipliers of 31, so equal rectangles hash
 * alike.
 */
package sdk.ad.controller.core.model.creative;

/**
 * Region of the creative inside the layout canvas (AdConfig units).
 */
public class AdCreative {
    public int x, y, width, height;

    public AdCreative() {
    }

    public AdCreative(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdCreative)) return false;
        AdCreative c = (AdCreative) o;
        return x == c.x && y == c.y && width == c.width && height == c.height;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }
}
