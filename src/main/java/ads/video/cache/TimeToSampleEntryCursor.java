/*
 * Each construction consumes one entry from the chain and fills the inherited count and delta
 * fields. It leaves the chain at the start of the next entry.
 */
package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads one entry as sample count followed by sample delta, in that order.
 */
public class TimeToSampleEntryCursor extends MovieContainer.TimeToSampleBox.TimeToSampleEntry {
    public final ByteBufferChain source;

    public TimeToSampleEntryCursor(MovieContainer.TimeToSampleBox stts, ByteBufferChain source) {
        this.source = source;
        // Swapping these two reads would swap count and delta in every entry.
        this.sampleCount = source.readInt();
        this.sampleDelta = source.readInt();
    }

}
