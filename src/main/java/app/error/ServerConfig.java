/*
 * Immutable holder of three values set once by the constructor. The maps are stored by reference,
 * so their contents reflect any later change the caller makes to them.
 */
package app.error;

import ads.playback.config.PlaybackConfig;
import app.model.MediaItem;
import app.model.SlotKey;

import java.util.List;
import java.util.Map;

/**
 * The server config kept between starts: per-ad times, the ads listed for each slot, and the media
 * config.
 */
public class ServerConfig {
    public final Map<SlotKey, Long> slotTimes;
    public final Map<String, List<MediaItem>> slotEntries;
    public final PlaybackConfig playbackConfig;

    public ServerConfig(Map<SlotKey, Long> slotTimes, Map<String, List<MediaItem>> slotEntries, PlaybackConfig playbackConfig) {
        this.slotTimes = slotTimes;
        this.slotEntries = slotEntries;
        this.playbackConfig = playbackConfig;
    }
}
