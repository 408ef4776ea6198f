/*
 * Builds a sample-to-chunk run by reading three ints in order: first chunk, samples per chunk,
 * then a discarded value.
 */
package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

public class SampleRunCursor extends MovieContainer.SampleToChunkBox.SampleRun {
    public final ByteBufferChain source;

    public SampleRunCursor(MovieContainer.SampleToChunkBox stsc, ByteBufferChain source) {
        this.source = source;
        this.firstChunk = source.readInt();
        this.samplesPerChunk = source.readInt();
        source.readInt();
    }

}
