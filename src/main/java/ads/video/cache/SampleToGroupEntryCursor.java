package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * Reads two ints and keeps neither; only the source position moves.
 */
public class ChunkEntryCursor extends MovieContainer.ChunkBox.ChunkEntry {
    public final ByteBufferChain source;

    public ChunkEntryCursor(MovieContainer.ChunkBox stco, ByteBufferChain source) {
        this.source = source;
        source.readInt();
        source.readInt();
    }
}
