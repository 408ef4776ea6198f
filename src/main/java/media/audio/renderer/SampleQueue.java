/*
 * Holds a track's samples in two deques and tells whether buffered data reaches a given time.
 * Pending holds samples not yet fed to the decoder, and played holds samples already fed.
 */
package media.audio.renderer;

import ads.video.cache.BufferSample;

import java.util.ArrayDeque;

public class SampleQueue {
    public final ArrayDeque<BufferSample> pendingSamples = new ArrayDeque<>();
    /**
     * Kept so prepareCodec can move samples back to pending when playback restarts.
     */
    public final ArrayDeque<BufferSample> playedSamples = new ArrayDeque<>();
    public boolean isEnded = false;
    public long lastTimestampUs = 0;
    public boolean needsSync = true;

    public boolean isReady(long timeUs) {
        // Example: needsSync true, not ended, last 500 and time 600 give false; with last 600 the
        // result is true.
        if (!this.needsSync || this.isEnded || this.lastTimestampUs >= timeUs) {
            return true;
        }
        return false;
    }
}
