/*
 * Holds a slide show's image list and timing; LayoutSpec.parse fills it and sets delay to 1000
 * when none is given.
 */
package app.error.model.page;

import app.error.model.ImageInfo;

import java.util.List;

/**
 * Images shown one after another, delay ms apart; loop starts again after the last one.
 */
public class SlideConfig {
    public List<ImageInfo> images;
    public boolean loop;
    public long delay;
}
