/*
 * Holds a full-screen state that has two pages and one background image for each orientation,
 * along with the content of its sound button.
 */
package app.error.model;

import app.error.model.page.Page;

/**
 * Full-screen layout state with its own pages and background images. source and asset are the
 * content of its sound button (HTML source or image).
 */
public class PagedStateSpec extends FullScreenStateSpec {
    public Page primaryMode;
    public Page secondaryMode;
    public ImageInfo portraitImage;
    public ImageInfo landscapeImage;
    public String source;
    public ImageInfo asset;
}
