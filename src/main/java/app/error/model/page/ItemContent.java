/*
 * Wraps the image a page view shows; the no-argument constructor leaves it null.
 */
package app.error.model.page;

import app.error.model.ImageInfo;

public class ItemContent {
    public ImageInfo image;

    public ItemContent() {
    }

    public ItemContent(ImageInfo image) {
        this.image = image;
    }
}
