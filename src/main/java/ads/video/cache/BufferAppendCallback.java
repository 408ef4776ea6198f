/*
 * Appends one downloaded byte range to the load state's buffer chain and then moves parsing
 * forward. It acts only when the load has not failed and the state's loader is still the sink that
 * produced the bytes, so data from a replaced loader is ignored. A range is appended only if it
 * starts exactly where the chain ends; otherwise a discontinuity error is recorded and the bytes
 * are dropped.
 */
package ads.video.cache;

import app.error.AdErrorCode;
import ad.controller.ResultCallback;
import ads.sdk.core.engine.util.ByteBufferChain;
import ads.sdk.core.internal.result.DiagnosticLog;

public class BufferAppendCallback implements ResultCallback {
    public final MovieDataManager movie;
    public final MovieFileIoSink owner;
    public final byte[] data;
    public final int dataOffset;

    public final int dataLength;
    public final int expectedEnd;

    public BufferAppendCallback(MovieDataManager movie, MovieFileIoSink loaderMediator, byte[] data, int dataOffset, int dataLength, int expectedEnd) {
        this.movie = movie;
        this.owner = loaderMediator;
        this.data = data;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
        this.expectedEnd = expectedEnd;
    }

    @Override
    public void onResult(Object o) {
        LoadState state = (LoadState) o;
        if (state.phase != LoadState.LoadPhase.ERROR) {
            if (state.loader == this.owner) {
                ByteBufferChain byteBufferChain = state.buffer;
                byte[] bytes = this.data;
                int offset = this.dataOffset;
                int length = this.dataLength;
                int expected = this.expectedEnd;
                int currentLength = byteBufferChain.length;
                // Example: with chain length 4096, an expectedEnd of 4096 appends a 1024-byte
                // range recorded at position 4096 and leaves length 5120; an expectedEnd of 3072
                // is rejected.
                if (expected != currentLength) {
                    DiagnosticLog.recordError(AdErrorCode.BYTE_BUFFER_CHAIN_APPEND_DISCONTINUITY);
                } else {
                    byteBufferChain.chunks.addLast(new ByteBufferChain.ByteChunk(bytes, offset, length, currentLength));
                    byteBufferChain.length += length;
                    DiagnosticLog.record();
                }
                // Parsing continues even after a rejected append, working on whatever the chain
                // already holds.
                LoadState.LoadPhase phase = state.phase;
                if (phase == LoadState.LoadPhase.WAITING_METADATA) {
                    MovieDataManager.readMetadata(this.movie, state);
                } else if (phase == LoadState.LoadPhase.RECEIVED_METADATA) {
                    MovieDataManager.readSamples(this.movie, state);
                }
            }
        }
    }

}
