/*
 * Each construction consumes one two-int entry from the chain, so building cursors in a loop steps
 * through a table entry by entry while discarding the values.
 */
package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads two ints and keeps neither; only the source position moves.
 */
public class SampleToGroupEntryCursor extends MovieContainer.SampleToGroupBox.SampleToGroupEntry {
    public final ByteBufferChain source;

    public SampleToGroupEntryCursor(MovieContainer.SampleToGroupBox sbgp, ByteBufferChain source) {
        this.source = source;
        // Both reads must happen even though their results are dropped, or the next entry would
        // start in the middle of a record.
        source.readInt();
        source.readInt();
    }
}
