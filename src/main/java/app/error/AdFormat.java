/*
 * Holds a layout and kind that are fixed at construction, plus two mutable fields. impressionTime
 * stays zero until set. closed becomes true in onClosed, and nothing here clears it.
 */
package app.error;

import ad.controller.AdKind;
import app.error.model.LayoutConfig;

/**
 * A loaded ad: the layout handed out for one request, in the requested format.
 */
public class AdFormat {
    public final LayoutConfig layout;
    public final AdKind mediaChunk;
    public long impressionTime = 0;
    public boolean closed = false;

    public AdFormat(LayoutConfig layout, AdKind mediaChunk) {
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
