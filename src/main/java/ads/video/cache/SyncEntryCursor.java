package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads one entry as sample count followed by sample delta, in that order.
 */
public class SyncEntryCursor extends MovieContainer.SyncBox.SyncEntry {
    public final ByteBufferChain source;

    public SyncEntryCursor(MovieContainer.SyncBox stss, ByteBufferChain source) {
        this.source = source;
        this.sampleCount = source.readInt();
        this.sampleDelta = source.readInt();
    }

}
