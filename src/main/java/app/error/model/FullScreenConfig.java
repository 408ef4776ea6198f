/*
 * parse builds only the settings from JSON. controls and overlay are always fresh objects whose
 * buttons stay null, so they must be filled in after parsing.
 */
package app.error.model;

import ad.controller.error.data.FullScreenSettings;

import org.json.JSONObject;

/**
 * Full-screen part of a placement: the layout while the movie plays (controls.button) and once it
 * has completed (overlay.button); without them the full screen shows the ad alone.
 */
public class FullScreenConfig {
    public FullScreenSettings settings;
    public Controls controls = new Controls();
    public Overlay overlay = new Overlay();

    /**
     * The served form, null when the ad has none: {"showProgress", "soundMode":
     * "UNSPECIFIED"|"ENABLED"|"DISABLED"}.
     */
    public static FullScreenConfig parse(JSONObject json) {
        if (json == null) return null;
        FullScreenConfig config = new FullScreenConfig();
        config.settings = new FullScreenSettings();
        // optBoolean yields false when the key is absent.
        config.settings.showProgress = json.optBoolean("showProgress");
        // An absent key falls back to UNSPECIFIED, but any other text that does not name a
        // constant makes valueOf throw IllegalArgumentException.
        config.settings.soundMode = LayoutConfig.SoundSetting.valueOf(json.optString("soundMode", "UNSPECIFIED"));
        return config;
    }

    public static class Controls {
        public CenterOverlayStateSpec button;
    }

    public static class Overlay {
        public PagedStateSpec button;
    }
}
