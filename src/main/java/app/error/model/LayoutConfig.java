/*
 * Mutable model of one served ad. The collections start empty, so callers can add to them without
 * null checks, and the scalar fields carry defaults until set. The two lookups read the beacon
 * maps, and findPlacement picks out the part for one slot.
 */
package app.error.model;

import ad.controller.CreativeType;
import ad.controller.core.model.PlayerType;
import ad.controller.error.data.CachePolicy;
import ad.controller.error.data.ExpiryTrigger;
import ad.controller.error.data.tracking.TrackingUrl;
import app.error.model.beacon.BeaconKind;
import app.error.model.beacon.PlayTimeBeacon;
import app.error.model.beacon.VideoBeacon;
import app.error.model.layout.LayoutSpec;
import app.model.SlotKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server serves it. slotKey, identity and layoutId are the same key. source is
 * the JSON text it was read from, which is what the config store saves.
 */
public class LayoutConfig {
    public SlotKey slotKey;
    public SlotKey identity;
    public SlotKey layoutId;
    public String source;

    public CreativeType type;
    public List<ImageInfo> images = new ArrayList<>();
    public ImageInfo movie;
    public String movieKey;
    public PlayerType playerType = PlayerType.FULL_CACHE_PLAYER;
    public AdConfig config;
    public LayoutSpec layoutSpec;
    public String clickUrl;
    public int duration;
    public int volume;
    public double viewabilityThreshold = 0.5;
    public String advertiserName;
    public String adParameter;
    public List<TrackingUrl> trackers = new ArrayList<>();
    /**
     * Field initializers run in order, so this field gets the same list object as trackers. Adding
     * to either list shows in both, but reassigning one field later breaks the link.
     */
    public List<TrackingUrl> trackingEvents = trackers;
    public Map<BeaconKind, PlayTimeBeacon> playTimeBeacons = new HashMap<>();
    public Map<BeaconKind, List<VideoBeacon>> videoBeacons = new HashMap<>();
    public Impression impression = new Impression();
    public CachePolicy cachePolicy = CachePolicy.DEFAULT;
    public ExpiryTrigger expiryTrigger = ExpiryTrigger.NONE;
    /** Wall-clock ms after which the ad may no longer be loaded. */
    public long expiresAt = Long.MAX_VALUE;
    public ViewabilityConfig viewability;
    public List<Placement> placements = new ArrayList<>();

    public PlayTimeBeacon findPlayTimeBeacon(BeaconKind kind) {
        // Returns null when the kind has no beacon, unlike findVideoBeacons.
        return playTimeBeacons.get(kind);
    }

    public List<VideoBeacon> findVideoBeacons(BeaconKind kind) {
        List<VideoBeacon> found = videoBeacons.get(kind);
        // A missing kind gives a new empty list on each call, so adding to that list does not
        // change the map.
        return found != null ? found : new ArrayList<VideoBeacon>();
    }

    /**
     * The layout's placement for the slot, or null when the ad is not meant for it.
     */
    public static Placement findPlacement(LayoutConfig layout, String slotId) {
        // Scans in list order and returns the first match, so a later placement with the same
        // slotId is never returned. A placement with a null slotId throws NullPointerException
        // here.
        for (Placement placement : layout.placements) {
            if (placement.slotId.equals(slotId)) {
                return placement;
            }
        }
        return null;
    }

    public enum Trigger {
        OnLoad,
        Impression
    }

    public enum SoundSetting {
        UNSPECIFIED,
        ENABLED,
        DISABLED
    }

    public static class Impression {
        public String data;
    }

    public static class ViewabilityConfig {
        public MoatConfig moat;
    }

    public static class MoatConfig {
        public Trigger trigger;
        public String partnerCode;
        public List<Parameter> parameters = new ArrayList<>();
    }

    public static class Parameter {
        public String key;
        public String value;
    }

    public static class Placement {
        public String slotId;
        public FullScreenConfig fullScreen;
        public Completion completion;

        public enum CompletionAction {
            NONE,
            REPLAY,
            RESTART
        }

        public static class Completion {
            /**
             * The action is NONE unless it is set.
             */
            public CompletionAction action = CompletionAction.NONE;
        }
    }
}
