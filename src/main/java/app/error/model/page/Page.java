/*
 * Holds a page's size in page units and two lists, the views it draws and its tap areas; the
 * no-argument constructor leaves both lists null, not empty.
 */
package app.error.model.page;

import java.util.List;

/**
 * One full-screen page in page units: the views it shows and the tap areas it carries.
 */
public class Page {
    public int width;
    public int height;
    public List<ViewItem> views;
    public List<PageItem> actions;

    public Page() {
    }

    public Page(int width, int height, List<ViewItem> views, List<PageItem> actions) {
        this.width = width;
        this.height = height;
        this.views = views;
        this.actions = actions;
    }
}
