/*
 * Places one source on a page with a box and a z order; extra is an untyped Object, and the
 * no-argument constructor leaves source null.
 */
package app.error.model.page;

/**
 * A view placed on a page; a source whose content has no image stands for the ad's own player.
 */
public class ViewItem {
    public ItemSource source;
    public int x, y, z, width, height;
    public Object extra;

    public ViewItem() {
    }

    public ViewItem(ItemSource source, int x, int y, int z, int width, int height, Object extra) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.extra = extra;
    }
}
