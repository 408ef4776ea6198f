/*
 * Describes one tap area by its action, its box and its z order; target and extra are untyped
 * Objects, so readers must cast them to whatever type was stored.
 */
package app.error.model.page;

/**
 * A tap area of a page; z orders it among the page's items.
 */
public class PageItem {
    public ActionType action;
    public int x, y, z, width, height;
    public Object target;
    public Object extra;

    public PageItem() {
    }

    public PageItem(ActionType action, int x, int y, int z, int width, int height, Object target, Object extra) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.target = target;
        this.extra = extra;
    }
}
