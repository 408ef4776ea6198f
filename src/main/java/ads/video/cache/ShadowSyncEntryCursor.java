package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads two ints and keeps neither; only the source position moves.
 */
public class SampleSizeCursor extends MovieContainer.SizeBox.SizeEntry {
    public final ByteBufferChain source;

    public SampleSizeCursor(MovieContainer.SizeBox stsz, ByteBufferChain source) {
        this.source = source;
        source.readInt();
        source.readInt();
    }
}
