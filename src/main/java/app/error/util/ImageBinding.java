/*
 * Pairs an image with the view that shows it; both references are fixed when the binding is
 * constructed.
 */
package app.error.util;

import android.view.View;

import app.error.model.ImageInfo;

public class ImageBinding {
    public final ImageInfo image;
    public final View view;

    public ImageBinding(ImageInfo image, View view) {
        this.image = image;
        this.view = view;
    }
}
