/*
 * Mutable holder of one load's pieces; every field, phase included, starts null until it is
 * assigned.
 */
package ads.video.cache;

import ads.sdk.core.engine.util.ByteBufferChain;

/**
 * State of one load: its phase, the loader feeding it, the buffered bytes and the track reader.
 */
public class LoadState {
    public LoadPhase phase;
    public MovieFileIoSink loader;
    public ByteBufferChain buffer;
    public MediaTrackReader trackReader;

    public enum LoadPhase {
        WAITING_METADATA,
        RECEIVED_METADATA,
        ERROR
    }
}
