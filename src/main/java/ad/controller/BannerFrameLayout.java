package ad.controller;

import android.content.Context;

import app.error.cache.AdLoader;

public class BannerFrameLayout extends AdController {
    public final AdHolder owner;

    public BannerFrameLayout(AdHolder owner, Context context, AdLogger logger, String slotId, MediaChunk flags, AdContainer adView, AdRendererHost renderer, RequestFactory requestBuilder, AdEventSink eventSink, AdLoader adLoader, boolean tempInfinityLooping, boolean videoOnly) {
        super(context, logger, slotId, flags, adView, renderer, requestBuilder, eventSink, adLoader, tempInfinityLooping, videoOnly);
        this.owner = owner;
    }

    @Override
    public void onViewThrough(int playOffset) {
        super.onViewThrough(playOffset);
        AdContainer adView = this.owner.container;
        BaseAdView requester = adView.requester;
        if (requester != null) {
            int volume = requester.getVolume();
            adView.layoutChildren(volume, adView.getWidth(), adView.getHeight());
        }
    }
}
