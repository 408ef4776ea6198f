/*
 * Abstract base with one snapshot implementation holding the layouts, per-ad times, the ads wanted
 * per slot, the cache index and the load policy. findCandidates combines all of them to filter
 * layouts for one request; it reads the snapshot but never changes it.
 */
package app.error;

import ad.controller.core.LoadPolicy;
import ad.controller.core.cache.StorageWorker;
import ad.controller.core.cache.CacheFileSource;
import app.error.model.LayoutConfig;
import app.model.MediaItem;
import app.model.SlotKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ads known at one commit.
 */
public abstract class AdState {

    public static class Snapshot extends AdState {
        public final List<LayoutConfig> layouts;
        public final Map<SlotKey, Long> slotTimes;
        public final Map<String, List<MediaItem>> desiredSlots;
        public final StorageWorker cacheIndex;
        public final LoadPolicy settings;

        public Snapshot(List<LayoutConfig> layouts, Map<SlotKey, Long> slotTimes, Map<String, List<MediaItem>> desiredSlots, StorageWorker cacheIndex, LoadPolicy settings) {
            this.layouts = layouts;
            this.slotTimes = slotTimes;
            this.desiredSlots = desiredSlots;
            this.cacheIndex = cacheIndex;
            this.settings = settings;
        }

        /**
         * The layouts listed for the request's slot that may be loaded now: every file cached,
         * allowed for the slot and format, not expired, and not past their time.
         */
        public List<LayoutConfig> findCandidates(AdRequest request, long now) {
            List<LayoutConfig> candidates = new ArrayList<>();
            // A null slot map and a slot with no entry both produce an empty list.
            List<MediaItem> items = desiredSlots == null ? null : desiredSlots.get(request.slotId);
            if (items == null) {
                return candidates;
            }
            // The outer loop follows the slot's item order, so candidates come out in that order.
            // A layout whose key matches two items is added twice.
            for (MediaItem item : items) {
                for (LayoutConfig layout : layouts) {
                    if (!layout.slotKey.equals(item.key)) {
                        continue;
                    }
                    // A key with no time has no time limit. With a time of 1000, the layout is
                    // skipped when now is 1000 but kept when now is 999.
                    Long time = slotTimes.get(layout.slotKey);
                    if (time != null && time <= now) {
                        continue;
                    }
                    // The policy checks run before the cache scan, so files are checked only for
                    // layouts the policy accepts.
                    if (!settings.canLoad(layout, request.slotId, request.mediaChunk) || !settings.isValid(layout, now)) {
                        continue;
                    }
                    // Every file is checked, with no early exit, and a layout with no files counts
                    // as cached.
                    boolean cached = true;
                    for (CacheFileSource file : cacheIndex.filesFor(layout)) {
                        cached &= file.isReady();
                    }
                    if (cached) {
                        candidates.add(layout);
                    }
                }
            }
            return candidates;
        }
    }
}
