/*
 * Turns a served JSON layout into a LayoutSpec made of the canvas size, an optional crop of the
 * creative held as an AdCreative, and a list of LayerItem layers. parse walks the layers in array
 * order and fills in each item's box, visibility window, image, countdown colours, slide show and
 * tap event. Every image name it meets becomes a new ImageInfo that is appended to the caller's
 * list, so parse also changes that list as a side effect.
 */
package app.error.model.layout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.error.model.ImageInfo;
import app.error.model.page.SlideConfig;
import app.model.style.CountdownStyle;
import sdk.ad.controller.core.model.creative.AdCreative;
import sdk.ad.controller.core.model.creative.LayerItem;

/**
 * A slot's custom layout: a canvas of width x height layout units, the region of the creative
 * shown in it (null: all of it) and the layers drawn over it.
 */
public class LayoutSpec {
    public int width;
    public int height;
    public AdCreative creative;
    public List<LayerItem> layers = new ArrayList<>();

    /**
     * The served form, null when the ad has none:
     * {"width", "height", "creative": {"x", "y", "width", "height"}, "layers": [{"depth", "x", "y",
     * "width", "height", "image": name, "countdown": {"backgroundColor", "progressColor",
     * "trackColor"}, "slides": {"images": [name], "loop", "delay"}, "event": {"type", "url"},
     * "showFrom", "showUntil"}]}. The layers' images are added to images, so they are cached with
     * the ad.
     */
    public static LayoutSpec parse(JSONObject json, List<ImageInfo> images) throws JSONException {
        // A missing layout gives null rather than an empty spec; width, height and every layer's
        // box are required, and getInt throws JSONException when one is absent.
        if (json == null) return null;
        LayoutSpec spec = new LayoutSpec();
        spec.width = json.getInt("width");
        spec.height = json.getInt("height");
        JSONObject c = json.optJSONObject("creative");
        if (c != null) spec.creative = new AdCreative(c.getInt("x"), c.getInt("y"), c.getInt("width"), c.getInt("height"));
        JSONArray layers = json.optJSONArray("layers");
        // The null check sits in the loop condition, so a spec with no layers array keeps its
        // empty list instead of failing.
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject l = layers.getJSONObject(i);
            LayerItem item = new LayerItem();
            // When depth is absent it defaults to 0 through optInt.
            item.depth = l.optInt("depth");
            item.x = l.getInt("x");
            item.y = l.getInt("y");
            item.width = l.getInt("width");
            item.height = l.getInt("height");
            // When the bounds are absent, showFrom becomes 0 and showUntil becomes -1.
            item.showFrom = l.optInt("showFrom", 0);
            item.showUntil = l.optInt("showUntil", -1);
            if (l.has("image")) item.image = image(l.getString("image"), images);
            JSONObject cd = l.optJSONObject("countdown");
            if (cd != null) {
                item.countdown = new CountdownStyle();
                // optString with a null fallback leaves an absent colour null instead of turning
                // it into an empty string.
                item.countdown.backgroundColor = cd.optString("backgroundColor", null);
                item.countdown.progressColor = cd.optString("progressColor", null);
                item.countdown.trackColor = cd.optString("trackColor", null);
            }
            JSONObject sl = l.optJSONObject("slides");
            if (sl != null) {
                item.slides = new SlideConfig();
                item.slides.images = new ArrayList<>();
                // Once slides is present its images array is required; loop defaults to false and
                // delay defaults to 1000.
                JSONArray names = sl.getJSONArray("images");
                for (int j = 0; j < names.length(); j++) item.slides.images.add(image(names.getString(j), images));
                item.slides.loop = sl.optBoolean("loop");
                item.slides.delay = sl.optLong("delay", 1000);
            }
            JSONObject e = l.optJSONObject("event");
            // valueOf needs the exact constant name, for example "OPEN_URL", and throws
            // IllegalArgumentException for any other text, including a different case; an absent
            // url stays null.
            if (e != null) item.event = new ControllerEvent(ControllerEvent.Type.valueOf(e.getString("type")), e.optString("url", null));
            spec.layers.add(item);
        }
        return spec;
    }

    /**
     * Every call makes a fresh ImageInfo, built with true as its second argument, and appends it,
     * so a name used by two layers is added to the list twice.
     */
    static ImageInfo image(String name, List<ImageInfo> images) {
        ImageInfo info = new ImageInfo(name, true);
        images.add(info);
        return info;
    }
}
