/*
 * Banner view that wraps an AdHolder built for the given slot. Its getters read from the holder's
 * controller, so advertiser name, creative type and state reflect whatever ad the controller
 * currently holds. Registering a listener wraps it, together with this view, in an AdLoadState
 * handed to the controller. Public entry points log any Throwable and rethrow it.
 */
package ad.controller;

import android.content.Context;

import app.error.AdFormat;
import app.error.model.LayoutConfig;

public class BannerAdView extends SizedFrameLayout implements AdItem {
    public String fiveAdTag = null;
    public Tracker listener = null;

    public BannerAdView(Context context, String slotId, int style) {
        // The container and the holder share the AdSdk singleton's adManager, so
        // AdSdk.getInstance() must return an instance when this runs.
        super(context, new AdHolder(context, slotId, new AdContainer(context, AdSdk.getInstance().adManager), AdSdk.getInstance().adManager, false, true), style);
    }

    public void load() {
        try {
            AdHolder holder = this.creativeView;
            holder.controller.startPlayback(true, holder);
        } catch (Throwable e) {
            // Logged and then rethrown, so callers still see the failure.
            Logger.logError(e);
            throw e;
        }
    }

    public void setFiveAdTag(String fiveAdTag) {
        this.fiveAdTag = fiveAdTag;
    }

    public void setListener(Tracker listener) {
        try {
            this.listener = listener;
            AdHolder holder = this.creativeView;
            // Each call creates a new AdLoadState pairing this view with the listener.
            // NotifyLoadedTask skips a null listener, so passing null means it sends no onLoaded.
            AdLoadState loadState = new AdLoadState(this, this.listener);
            holder.controller.setListener(loadState);
        } catch (Throwable e) {
            Logger.logError(e);
            throw e;
        }
    }

    public Tracker getListener() {
        return this.listener;
    }

    public String getSlotId() {
        return this.creativeView.controller.slotId;
    }

    public String getFiveAdTag() {
        return this.fiveAdTag;
    }

    public String getAdvertiserName() {
        AdFormat adFormat = this.creativeView.controller.getCurrentAd();
        if (adFormat != null) {
            LayoutConfig config = adFormat.layout;
            if (config != null) {
                String advertiserName = config.advertiserName;
                if (advertiserName != null) {
                    return advertiserName;
                }
            }
        }
        // Returns an empty string, never null, when there is no current ad, no layout or no
        // advertiser name.
        return "";
    }

    public String getAdParameter() {
        // Unlike getAdvertiserName, this returns null when there is no current ad, and it reads
        // adParameter straight from the ad's layout.
        AdFormat f = this.creativeView.controller.getCurrentAd(); return f == null ? null : f.layout.adParameter;
    }

    public CreativeType getCreativeType() {
        return this.creativeView.controller.getAdType();
    }

    public AdState getState() {
        return this.creativeView.controller.getState();
    }
}
