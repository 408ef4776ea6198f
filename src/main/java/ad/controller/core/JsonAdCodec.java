/*
 * Converts between the ad server's JSON and the model. parse reads an ad-check answer. parseConfig
 * reads a config answer: its media, slot-time and slot parts go through parseServerConfig, and
 * each entry of its ad list goes through parseLayout. A layout round-trips by keeping its raw JSON
 * in source, which writeLayout returns and readLayout parses again. writeServerConfig writes a
 * server config back in the shape parseServerConfig reads, with ad keys as "campaignId-creativeId"
 * strings split by parseKey.
 */
package ad.controller.core;

import ad.controller.CreativeType;
import ad.controller.AdKind;
import ad.controller.core.model.PlayerType;
import ad.controller.error.data.CachePolicy;
import ad.controller.error.data.ExpiryTrigger;
import ad.controller.error.data.tracking.TrackingEvent;
import ad.controller.error.data.tracking.TrackingUrl;
import ads.playback.config.MediaSegment;
import ads.playback.config.PlaybackConfig;
import ads.playback.config.Toggle;
import ads.playback.config.ToggleHolder;
import app.cache.file.CacheKeys;
import app.error.AdErrorCode;
import app.error.ServerConfig;
import app.error.check.AdCheckResponse;
import app.error.check.AdCheckResponseType;
import app.error.model.AdConfig;
import app.error.model.FullScreenConfig;
import app.error.model.ImageInfo;
import app.error.model.layout.LayoutSpec;
import app.error.model.LayoutConfig;
import app.error.playback.PlaybackException;
import app.model.MediaItem;
import app.model.SlotKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad server's JSON, read with org.json. An ad is keyed "campaignId-creativeId".
 * <pre>
 * config: {"media": {"id", "slots": [{"slotId", "formats": ["CUSTOM_LAYOUT"], "adCheck", "durationMs"}],
 *                    "errorReport", "measurement"},
 *          "ads": [ad], "removed": [key], "slotTimes": {key: ms}, "slots": {slotId: [key]}}
 * ad:     {"campaignId", "creativeId", "type": "IMAGE"|"MOVIE", "width", "height", "images": [name],
 *          "movie": name, "partialCache", "clickUrl", "duration", "advertiserName", "adParameter",
 *          "slots": [slotId], "trackers": [{"event", "url"}], "expiresAt", "cachePolicy", "expiryTrigger",
 *          "layout": LayoutSpec.parse, "fullScreen": FullScreenConfig.parse}
 * check:  {"type": 0, "ad": ad} | {"type": 1, "id": key} | {"type": 2}
 * </pre>
 */
public class JsonAdCodec implements AdCodec {

    /**
     * An ad-check answer.
     */
    public AdCheckResponse parse(String body) throws JSONException, PlaybackException {
        JSONObject json = new JSONObject(body);
        // The type is an ordinal into AdCheckResponseType, so values outside 0 to length-1 are
        // rejected before indexing; they surface as a PlaybackException rather than an
        // ArrayIndexOutOfBoundsException.
        int type = json.getInt("type");
        if (type < 0 || type >= AdCheckResponseType.values().length) {
            throw new PlaybackException(AdErrorCode.ENUM_UNKNOWN_AD_CHECK_RESPONSE_TYPE, "type " + type);
        }
        AdCheckResponseType status = AdCheckResponseType.values()[type];
        // Only FRESH_AD and CACHED_AD carry data: a full ad to parse, or just the key of an ad
        // already held; every other status carries neither.
        switch (status) {
            case FRESH_AD:
                return new AdCheckResponse(status, null, parseLayout(json.getJSONObject("ad")));
            case CACHED_AD:
                return new AdCheckResponse(status, parseKey(json.getString("id")), null);
            default:
                return new AdCheckResponse(status, null, null);
        }
    }

    /**
     * The config answer: what AdSessionManager.refreshSession takes.
     */
    public ConfigResponse parseConfig(String body) throws JSONException, PlaybackException {
        JSONObject json = new JSONObject(body);
        ConfigResponse response = new ConfigResponse();
        // The media, slotTimes and slots parts are parsed together and copied field by field into
        // the response.
        ServerConfig config = parseServerConfig(json);
        response.slotTimes = config.slotTimes;
        response.slotEntries = config.slotEntries;
        response.mediaConfig = config.playbackConfig;
        // A missing "ads" or "removed" array leaves its list empty; the null check sits in the
        // loop condition.
        JSONArray ads = json.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            response.ads.add(parseLayout(ads.getJSONObject(i)));
        }
        JSONArray removed = json.optJSONArray("removed");
        for (int i = 0; removed != null && i < removed.length(); i++) {
            response.removed.add(parseKey(removed.getString(i)));
        }
        return response;
    }

    public LayoutConfig parseLayout(JSONObject json) throws JSONException, PlaybackException {
        LayoutConfig layout = new LayoutConfig();
        // The raw JSON is kept so writeLayout can store it unchanged and readLayout can rebuild
        // the layout with this same method.
        layout.source = json.toString();
        // With campaignId 12 and creativeId 34 this equals what parseKey builds from "12-34";
        // identity and layoutId refer to this one object.
        layout.slotKey = new SlotKey(json.getInt("campaignId"), json.getInt("creativeId"));
        layout.identity = layout.slotKey;
        layout.layoutId = layout.slotKey;
        // An unknown type name is rethrown as a PlaybackException that carries the offending
        // value.
        try {
            layout.type = CreativeType.valueOf(json.getString("type"));
        } catch (IllegalArgumentException e) {
            throw new PlaybackException(AdErrorCode.ENUM_UNKNOWN_CREATIVE_TYPE, json.getString("type"), e);
        }
        // A missing size falls back to 320 by 50.
        layout.config = new AdConfig(json.optInt("width", 320), json.optInt("height", 50));
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            layout.images.add(new ImageInfo(images.getString(i), true));
        }
        // LayoutSpec.parse receives the image list filled just above, so images must be read
        // first; a missing "layout" object is passed as null.
        layout.layoutSpec = LayoutSpec.parse(json.optJSONObject("layout"), layout.images);
        // Only an ad with "movie" gets a movie and movieKey; otherwise both stay unset, and
        // StorageWorker.filesFor checks movieKey.
        if (json.has("movie")) {
            layout.movie = new ImageInfo(json.getString("movie"), true);
            layout.movieKey = CacheKeys.createKey(layout.movie);
        }
        // An absent or false "partialCache" selects the full-cache player.
        layout.playerType = json.optBoolean("partialCache") ? PlayerType.PARTIAL_CACHE_PLAYER : PlayerType.FULL_CACHE_PLAYER;
        // A null fallback leaves absent strings null rather than empty.
        layout.clickUrl = json.optString("clickUrl", null);
        layout.duration = json.optInt("duration");
        layout.volume = layout.duration;
        layout.advertiserName = json.optString("advertiserName", null);
        layout.adParameter = json.optString("adParameter", null);
        // "slots" is required, and each entry becomes one placement; each placement parses its own
        // FullScreenConfig from the same "fullScreen" object.
        JSONArray slots = json.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            LayoutConfig.Placement placement = new LayoutConfig.Placement();
            placement.slotId = slots.getString(i);
            placement.fullScreen = FullScreenConfig.parse(json.optJSONObject("fullScreen"));
            layout.placements.add(placement);
        }
        JSONArray trackers = json.optJSONArray("trackers");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            JSONObject tracker = trackers.getJSONObject(i);
            // An unknown event name throws IllegalArgumentException from valueOf, not a
            // PlaybackException.
            layout.trackers.add(new TrackingUrl(TrackingEvent.valueOf(tracker.getString("event")), tracker.getString("url")));
        }
        // Without "expiresAt" the expiry is Long.MAX_VALUE, later than any clock time.
        layout.expiresAt = json.optLong("expiresAt", Long.MAX_VALUE);
        // Absent names default to DEFAULT and NONE; an unknown name throws
        // IllegalArgumentException, as tracker events do.
        layout.cachePolicy = CachePolicy.valueOf(json.optString("cachePolicy", "DEFAULT"));
        layout.expiryTrigger = ExpiryTrigger.valueOf(json.optString("expiryTrigger", "NONE"));
        return layout;
    }

    public LayoutConfig readLayout(byte[] data) throws JSONException, PlaybackException {
        // Decodes with the platform default charset, the same one writeLayout's getBytes() encodes
        // with.
        return parseLayout(new JSONObject(new String(data)));
    }

    public byte[] writeLayout(LayoutConfig layout) {
        return layout.source.getBytes();
    }

    /**
     * Each of the three parts is optional: no "media" leaves the playback config null, and no
     * "slotTimes" or "slots" leaves an empty map. Inside "media", "slots" is required.
     */
    public ServerConfig parseServerConfig(JSONObject json) throws JSONException {
        PlaybackConfig mediaConfig = null;
        JSONObject media = json.optJSONObject("media");
        if (media != null) {
            List<MediaSegment> segments = new ArrayList<>();
            JSONArray slots = media.getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                List<AdKind> formats = new ArrayList<>();
                JSONArray names = slot.optJSONArray("formats");
                for (int j = 0; names != null && j < names.length(); j++) {
                    // Each format name must be an AdKind constant; an unknown name throws
                    // IllegalArgumentException.
                    formats.add(AdKind.valueOf(names.getString(j)));
                }
                // adCheck defaults to false and durationMs to 0.
                segments.add(new MediaSegment(slot.getString("slotId"), formats, slot.optBoolean("adCheck"), slot.optDouble("durationMs", 0)));
            }
            // Only the id, the segments, the measurement toggle and the errorReport flag come from
            // JSON; the other constructor arguments are fixed.
            mediaConfig = new PlaybackConfig(media.optString("id"), segments, false, new ArrayList<Integer>(),
                    new ToggleHolder(new Toggle(media.optBoolean("measurement"))), media.optBoolean("errorReport"), 0, false);
        }
        Map<SlotKey, Long> slotTimes = new HashMap<>();
        JSONObject times = json.optJSONObject("slotTimes");
        if (times != null) {
            for (Iterator<String> keys = times.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // "12-34": 5000 maps SlotKey(12, 34) to 5000.
                slotTimes.put(parseKey(key), times.getLong(key));
            }
        }
        Map<String, List<MediaItem>> slotEntries = new HashMap<>();
        JSONObject slots = json.optJSONObject("slots");
        if (slots != null) {
            for (Iterator<String> keys = slots.keys(); keys.hasNext(); ) {
                String slotId = keys.next();
                List<MediaItem> items = new ArrayList<>();
                JSONArray ids = slots.getJSONArray(slotId);
                for (int i = 0; i < ids.length(); i++) {
                    // Each slot lists ad keys in order, and each key becomes one MediaItem.
                    items.add(new MediaItem(parseKey(ids.getString(i))));
                }
                slotEntries.put(slotId, items);
            }
        }
        return new ServerConfig(slotTimes, slotEntries, mediaConfig);
    }

    /**
     * The stored form of a server config: the same fields as the config answer.
     */
    public byte[] writeServerConfig(ServerConfig config) throws JSONException {
        JSONObject json = new JSONObject();
        PlaybackConfig mediaConfig = config.playbackConfig;
        if (mediaConfig != null) {
            JSONObject media = new JSONObject();
            media.put("id", mediaConfig.id);
            JSONArray slots = new JSONArray();
            for (MediaSegment segment : mediaConfig.segments) {
                JSONArray formats = new JSONArray();
                for (AdKind chunk : segment.chunks) {
                    formats.put(chunk.name());
                }
                slots.put(new JSONObject().put("slotId", segment.id).put("formats", formats)
                        .put("adCheck", segment.playable).put("durationMs", segment.durationMs));
            }
            media.put("slots", slots);
            media.put("errorReport", mediaConfig.looping);
            // Measurement is written as false when toggleHolder or its toggle is missing, so a
            // partial config can still be written.
            media.put("measurement", mediaConfig.toggleHolder != null && mediaConfig.toggleHolder.toggle != null && mediaConfig.toggleHolder.toggle.enabled);
            json.put("media", media);
        }
        JSONObject times = new JSONObject();
        for (Map.Entry<SlotKey, Long> entry : config.slotTimes.entrySet()) {
            // For the stored form to read back, SlotKey.toString() must give the
            // "campaignId-creativeId" form that parseKey splits.
            times.put(entry.getKey().toString(), entry.getValue());
        }
        json.put("slotTimes", times);
        JSONObject slots = new JSONObject();
        for (Map.Entry<String, List<MediaItem>> entry : config.slotEntries.entrySet()) {
            JSONArray ids = new JSONArray();
            for (MediaItem item : entry.getValue()) {
                ids.put(item.key.toString());
            }
            slots.put(entry.getKey(), ids);
        }
        json.put("slots", slots);
        // Encoded with the platform default charset.
        return json.toString().getBytes();
    }

    /**
     * Splits at the first dash, so "12-34" gives SlotKey(12, 34). A key without a dash makes
     * substring throw, and a side that is not a number throws NumberFormatException.
     */
    public static SlotKey parseKey(String key) {
        int dash = key.indexOf('-');
        return new SlotKey(Integer.parseInt(key.substring(0, dash)), Integer.parseInt(key.substring(dash + 1)));
    }

    /**
     * A parsed config answer.
     */
    public static class ConfigResponse {
        /**
         * Filled in the order of the answer, and empty when the answer has no "ads" or "removed"
         * array.
         */
        public final List<LayoutConfig> ads = new ArrayList<>();
        public final List<SlotKey> removed = new ArrayList<>();
        /**
         * Null until parseConfig copies them; mediaConfig stays null when the answer has no
         * "media" object.
         */
        public Map<SlotKey, Long> slotTimes;
        public Map<String, List<MediaItem>> slotEntries;
        public PlaybackConfig mediaConfig;
    }
}
