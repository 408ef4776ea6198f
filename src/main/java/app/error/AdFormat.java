package app.error;

import ad.controller.MediaChunk;
import app.error.model.LayoutConfig;

/**
 * A loaded ad: the layout handed out for one request, in the requested format.
 */
public class AdFormat {
    public final LayoutConfig layout;
    public final MediaChunk mediaChunk;
    public long impressionTime = 0;
    public boolean closed = false;

    public AdFormat(LayoutConfig layout, MediaChunk mediaChunk) {
        this.layout = layout;
        this.mediaChunk = mediaChunk;
    }

    public void setImpressionTime(long time) {
        this.impressionTime = time;
    }

    public void onClosed() {
        this.closed = true;
    }
}
