/*
 * A controller tied to the AdHolder that created it; AdDialog reaches that holder through it to
 * build listeners.
 */
package ad.controller;

import android.content.Context;

import ad.controller.core.cache.ImageFactory;

public class BannerAdController extends AdController {
    public final AdHolder owner;

    public BannerAdController(AdHolder owner, Context context, InstanceLogger logger, String slotId, AdKind kind, AdContainer container, AdRendererHost renderer, RequestBuilder requestBuilder, AdEventSink eventSink, ImageFactory imageFactory, boolean consent, boolean isInterstitial) {
        super(context, logger, slotId, kind, container, renderer, requestBuilder, eventSink, imageFactory, consent, isInterstitial);
        this.owner = owner;
    }

    @Override
    public void onViewThrough(int playOffset) {
        // After the base handling, the owner's canvas places its layers again at its current size;
        // this is skipped while the canvas has no player.
        super.onViewThrough(playOffset);
        AdContainer adView = this.owner.container;
        BaseAdView requester = adView.adView;
        if (requester != null) {
            int volume = requester.getVolume();
            adView.layoutChildren(volume, adView.getWidth(), adView.getHeight());
        }
    }
}
