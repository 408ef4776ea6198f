package ad.controller;

import android.content.Context;

import ad.controller.core.cache.ImageFactory;

public class BannerFrameLayout extends AdController {
    public final AdHolder owner;

    public BannerFrameLayout(AdHolder owner, Context context, InstanceLogger logger, String slotId, AdKind flags, AdContainer adView, AdRendererHost renderer, RequestBuilder requestBuilder, AdEventSink eventSink, ImageFactory adLoader, boolean tempInfinityLooping, boolean videoOnly) {
        super(context, logger, slotId, flags, adView, renderer, requestBuilder, eventSink, adLoader, tempInfinityLooping, videoOnly);
        this.owner = owner;
    }

    @Override
    public void onViewThrough(int playOffset) {
        super.onViewThrough(playOffset);
        AdContainer adView = this.owner.container;
        BaseAdView requester = adView.adView;
        if (requester != null) {
            int volume = requester.getVolume();
            adView.layoutChildren(volume, adView.getWidth(), adView.getHeight());
        }
    }
}
