/*
 * Plain mutable holder with no methods or synchronization. The state and status fields start at
 * their first enum constants. The clock and queue objects stay the same for the holder's whole
 * life, though their contents change.
 */
package ads.video.cache;

import media.audio.renderer.AudioBufferRenderer;
import media.audio.renderer.SampleQueue;

/**
 * Per-playback state shared by the player and the audio renderer: the player's state, clock and
 * start position, and the audio track's status, renderer and sample queue.
 */
public class TrackHolder {
    public State state = State.INIT;
    public final TimeClock clock = new TimeClock();
    public long startPosition;

    /**
     * Starts as having no sound track. The other constants split into an enabled path and a
     * disabled path.
     */
    public TrackStatus status = TrackStatus.INIT_SOUND_TRACK_LESS;
    public AudioBufferRenderer codec;
    public final SampleQueue queue = new SampleQueue();
    /** sound on */
    public boolean enabled;

    public enum State {
        INIT,
        WAITING_METADATA,
        FIRST_FRAME_RENDERING,
        PAUSE,
        VIDEO_PREPARING,
        AUDIO_PREPARING,
        PLAYING,
        STALL,
        STALL_PAUSE
    }

    // The order is fixed: RendererController switches on the ordinals.
    public enum TrackStatus {
        INIT_SOUND_TRACK_LESS,
        PLAYING_SOUND_TRACK_LESS,
        INIT_ENABLED,
        PREPARING_ENABLED,
        PLAYING_ENABLED,
        INIT_DISABLED,
        PLAYING_DISABLED
    }
}
