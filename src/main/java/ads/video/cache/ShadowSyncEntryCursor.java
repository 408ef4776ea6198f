/*
 * Each construction consumes one two-int entry from the chain, so successive cursors walk the
 * table one record at a time without keeping its values.
 */
package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads two ints and keeps neither; only the source position moves.
 */
public class ShadowSyncEntryCursor extends MovieContainer.ShadowSyncSampleBox.ShadowSyncEntry {
    public final ByteBufferChain source;

    public ShadowSyncEntryCursor(MovieContainer.ShadowSyncSampleBox stsh, ByteBufferChain source) {
        this.source = source;
        // Both reads are needed to keep the chain aligned on entry boundaries for the next cursor.
        source.readInt();
        source.readInt();
    }
}
