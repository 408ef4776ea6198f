/*
 * Immutable description of one media segment: an id, its list of AdKind chunks, whether it can be
 * played, and a duration in milliseconds held as a double.
 */
package ads.playback.config;

import ad.controller.AdKind;

import java.util.List;

public class MediaSegment {
    public final String id;
    public final List<AdKind> chunks;
    public final boolean playable;
    public final double durationMs;

    public MediaSegment(String id, List<AdKind> chunks, boolean playable, double durationMs) {
        this.id = id;
        this.chunks = chunks;
        this.playable = playable;
        this.durationMs = durationMs;
    }

}
