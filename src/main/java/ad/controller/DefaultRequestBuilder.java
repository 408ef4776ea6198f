/*
 * Every URL starts from base, which takes a builder from the EndpointConfig, appends one path
 * segment and adds the shared query: app id, package, sdk, OS version, model, locale and test
 * flag. buildConfig adds nothing more. The check URL adds the slot, the format, the comma-joined
 * keys of the candidate layouts and, when known, the user id. The event or error URL adds slot and
 * version plus whichever of event, ad and flag is present. encodeParams separately turns a map
 * into a form-encoded body.
 */
package ad.controller;

import android.net.Uri;

import ad.controller.core.app.AppInfo;
import ad.controller.core.result.Clock;
import ad.controller.error.events.AdEvent;
import app.error.AdFormat;
import app.error.model.LayoutConfig;
import app.error.request.EndpointConfig;
import d.ads.sdk.model.UserId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Builds every URL of the ad server from the EndpointConfig: "config" (config and ad list),
 * "check" (ad check), "event" (reported events) and "error" (reported errors). Device details go
 * in the query; the advertising id is read only off the main thread.
 */
public class DefaultRequestBuilder implements RequestBuilder {
    public final EndpointConfig urlProvider = new EndpointConfig();
    public final AppInfo appInfo;
    public final String packageName;
    public final AdRequest config;
    public final DeviceInfoSource deviceInfo;
    public final Clock clock;

    public DefaultRequestBuilder(AppInfo appInfo, String packageName, AdRequest config, DeviceInfoSource deviceInfo, Clock clock) {
        this.appInfo = appInfo;
        this.packageName = packageName;
        this.config = config;
        this.deviceInfo = deviceInfo;
        this.clock = clock;
    }

    public Uri.Builder base(String path) {
        // deviceInfo must be a DeviceInfo, or this cast throws ClassCastException; the check URL
        // casts it the same way.
        DeviceInfo device = (DeviceInfo) deviceInfo;
        // Uri.Builder escapes each query value, so model or locale strings with spaces or symbols
        // reach the URL encoded.
        return urlProvider.newUriBuilder().appendPath(path)
                .appendQueryParameter("app", appInfo.appId)
                .appendQueryParameter("pkg", packageName)
                .appendQueryParameter("sdk", "20200120")
                .appendQueryParameter("os", device.getOsVersion())
                .appendQueryParameter("model", device.getDeviceModel())
                .appendQueryParameter("locale", device.getLocale())
                .appendQueryParameter("test", config.testMode ? "1" : "0");
    }

    public String buildConfig() {
        return base("config").build().toString();
    }

    /**
     * The ad check of a slot, listing the ids of the cached ads that could be shown.
     */
    public String build(app.error.AdRequest request, List candidates) {
        StringBuilder ids = new StringBuilder();
        // The raw list is cast element by element, so a non-LayoutConfig element throws
        // ClassCastException. Keys are joined with no leading comma: keys a, b, c give "a,b,c",
        // and an empty list gives an empty ids value.
        for (LayoutConfig layout : (List<LayoutConfig>) candidates) {
            ids.append(ids.length() == 0 ? "" : ",").append(layout.slotKey);
        }
        Uri.Builder builder = base("check")
                .appendQueryParameter("slot", request.slotId)
                .appendQueryParameter("fmt", String.valueOf(request.mediaChunk))
                .appendQueryParameter("ids", ids.toString());
        // uid and lat are sent together, and only when getUserId returns a user id; lat is 1 when
        // the user limits ad tracking.
        UserId userId = ((DeviceInfo) deviceInfo).getUserId();
        if (userId != null) {
            builder.appendQueryParameter("uid", userId.id).appendQueryParameter("lat", userId.limitAdTracking ? "1" : "0");
        }
        return builder.build().toString();
    }

    /**
     * An event report, or an error report when there is no event.
     */
    public String build(app.error.AdRequest request, AdEvent data, AdFormat ad, Boolean flag, int version) {
        // A non-null event picks the "event" path and adds type, position, screen mode and sound.
        // A null event gives the "error" path, with only slot and version before the optional
        // parts.
        Uri.Builder builder = base(data != null ? "event" : "error")
                .appendQueryParameter("slot", request.slotId)
                .appendQueryParameter("ver", Integer.toString(version));
        if (data != null) {
            builder.appendQueryParameter("type", data.type.name())
                    .appendQueryParameter("pos", Long.toString(data.position))
                    .appendQueryParameter("screen", data.screenMode.name())
                    .appendQueryParameter("sound", data.soundEnabled ? "1" : "0");
        }
        // The ad key is added on either path whenever a format is given.
        if (ad != null) {
            builder.appendQueryParameter("ad", ad.layout.slotKey.toString());
        }
        // A Boolean, not a boolean: null leaves the parameter out, so it has three outcomes:
        // absent, 1 or 0.
        if (flag != null) {
            builder.appendQueryParameter("flag", flag ? "1" : "0");
        }
        return builder.build().toString();
    }

    public String encodeParams(Map params) {
        StringBuilder body = new StringBuilder();
        // A null map gives an empty body instead of throwing.
        if (params == null) {
            return "";
        }
        // Pairs are joined with & in the map's iteration order. Keys and values go through
        // String.valueOf, so a null becomes "null", and URLEncoder turns spaces into +: {a=1, b="x
        // y"} gives "a=1&b=x+y".
        for (Map.Entry entry : ((Map<?, ?>) params).entrySet()) {
            try {
                body.append(body.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this wrap is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return body.toString();
    }
}
