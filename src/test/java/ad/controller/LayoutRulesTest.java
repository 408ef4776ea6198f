/*
 * Checks the candidate filter of an ad-state snapshot: six image layouts are built from JSON, and
 * every one but the first fails exactly one of the rules in the test's name, so only the first may
 * come back for slot s1. The snapshot gets the layouts, a map of per-key times, the slot listing,
 * a storage worker over a temporary folder and a load policy. It is then asked for the candidates
 * at time 1000.
 */
package ad.controller;

import static org.junit.Assert.assertEquals;

import ad.controller.core.JsonAdCodec;
import ad.controller.core.cache.StorageWorker;
import app.cache.file.CacheEntryManager;
import app.cache.file.CacheHolder;
import app.error.AdRequest;
import app.error.AdState;
import app.error.model.LayoutConfig;
import app.model.MediaItem;
import app.model.SlotKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which cached layouts a slot may load.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Every layout has campaign 1, one image, one slot and an expiry; only the creative id and
     * those three values vary between calls.
     */
    static LayoutConfig layout(int id, String slotId, String image, long expiresAt) throws Exception {
        return new JsonAdCodec().parseLayout(new JSONObject().put("campaignId", 1).put("creativeId", id).put("type", "IMAGE")
                .put("images", new JSONArray().put(image)).put("slots", new JSONArray().put(slotId)).put("expiresAt", expiresAt));
    }

    @Test
    public void candidatesAreListedPlacedUnexpiredUntimedAndCached() throws Exception {
        StorageWorker storage = new StorageWorker(new CacheEntryManager(new CacheHolder(dir.getRoot(), new InstanceLogger())));
        storage.initialize();
        // Only a.png's cache entry is marked complete, so layout 4 with b.png counts as uncached.
        storage.entries.markSuccess("res-5.a_png.png");
        // Written out in full because the imported AdRequest is the one in app.error.
        ad.controller.AdRequest config = new ad.controller.AdRequest("app");
        config.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
        DefaultLoadPolicy policy = new DefaultLoadPolicy(null, config, new Random(), storage, new IssuedAdRegistry());

        LayoutConfig ok = layout(1, "s1", "a.png", 2000);
        List<LayoutConfig> layouts = Arrays.asList(ok, layout(2, "s1", "a.png", 1000), layout(3, "s2", "a.png", 2000),
                layout(4, "s1", "b.png", 2000), layout(5, "s1", "a.png", 2000), layout(6, "s1", "a.png", 2000));
        List<MediaItem> listed = new ArrayList<>();
        // Only layouts 1 to 5 are listed under s1, so layout 6 fails the listing rule alone.
        for (LayoutConfig layout : layouts.subList(0, 5)) {
            listed.add(new MediaItem(layout.slotKey));
        }
        Map<String, List<MediaItem>> slots = new HashMap<>();
        slots.put("s1", listed);
        Map<SlotKey, Long> times = new HashMap<>();
        // Layout 5 matches the first layout in everything but its creative id, so this time entry
        // is what keeps it out.
        times.put(new SlotKey(1, 5), 1000L);

        AdState.Snapshot state = new AdState.Snapshot(layouts, times, slots, storage, policy);
        // Layout 2 expires at 1000, the same time passed here, and is still expected to be left
        // out.
        assertEquals(Collections.singletonList(ok), state.findCandidates(AdRequest.create("app", "s1", AdKind.CUSTOM_LAYOUT, false), 1000));
    }
}
