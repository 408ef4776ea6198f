/*
 * Bundles one playback setup: an id, ordered media segments, flagged indices, a toggle reached
 * through a ToggleHolder, and looping, buffer size and mute settings. Every field is fixed at
 * construction except autoplay, which callers may change later.
 */
package ads.playback.config;

import java.util.List;

public class PlaybackConfig {
    public final String id;
    public final List<MediaSegment> segments;
    public boolean autoplay;
    public final List<Integer> flaggedIndices;
    public final ToggleHolder toggleHolder;
    public final boolean looping;
    public final int bufferSize;
    public final boolean muted;

    public PlaybackConfig(String id, List<MediaSegment> segments, boolean autoplay, List<Integer> flaggedIndices, ToggleHolder toggleHolder, boolean looping, int bufferSize, boolean muted) {
        this.id = id;
        this.segments = segments;
        this.autoplay = autoplay;
        this.flaggedIndices = flaggedIndices;
        this.toggleHolder = toggleHolder;
        this.looping = looping;
        this.bufferSize = bufferSize;
        this.muted = muted;
    }
}
