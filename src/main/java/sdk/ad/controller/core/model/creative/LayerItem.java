/*
 * Plain data holder with public mutable fields and no checks; callers read and set them directly.
 * A new layer starts with showFrom 0 and showUntil -1, so it is visible for the whole playback
 * until a window is set.
 */
package sdk.ad.controller.core.model.creative;

import app.error.model.ImageInfo;
import app.error.model.layout.ControllerEvent;
import app.error.model.page.SlideConfig;
import app.model.style.CountdownStyle;

/**
 * One layer of a custom layout, placed in layout units. It shows an image, a count-down circle or
 * a slide show (or nothing: a bare tap area), fires event on a tap, and is shown while the
 * playback position is in [showFrom, showUntil) (showUntil &lt; 0: to the end).
 */
public class LayerItem {
    public int depth;
    public int x, y, width, height;
    public ImageInfo image;
    public CountdownStyle countdown;
    public SlideConfig slides;
    public ControllerEvent event;
    public int showFrom = 0;
    public int showUntil = -1;
}
