/*
 * Final identity fields for one load plus a mutable loading flag that starts false. create is a
 * static factory that only calls the constructor with the same arguments.
 */
package app.error;

import ad.controller.AdKind;

/**
 * One load of one slot.
 */
public class AdRequest {
    public final String appId;
    public final String slotId;
    public final AdKind mediaChunk;
    public final boolean consent;
    public boolean loading = false;

    public AdRequest(String appId, String slotId, AdKind mediaChunk, boolean consent) {
        this.appId = appId;
        this.slotId = slotId;
        this.mediaChunk = mediaChunk;
        this.consent = consent;
    }

    public static AdRequest create(String appId, String slotId, AdKind mediaChunk, boolean consent) {
        return new AdRequest(appId, slotId, mediaChunk, consent);
    }
}
