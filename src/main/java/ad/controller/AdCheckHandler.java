package ad.controller;

import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.AdLoadPolicy;
import app.error.AdLoadRequest;
import app.error.CachedAd;
import app.error.check.AdCheckCallback;
import app.error.check.AdCheckResponse;
import app.error.dispatch.notifier.AdNotifier;
import app.error.dispatch.notifier.NotifyAdTask;
import app.error.dispatch.poster.MainThreadPoster;
import app.error.dispatch.poster.PostAdTask;
import app.error.model.LayoutConfig;
import app.error.model.LayoutId;

import java.util.List;

/**
 * Handles the check server's answer. Status ordinal 0 carries a fresh ad, 1 selects a cached ad by
 * layout id, and 2 means the ad must not be shown.
 */
public class AdCheckHandler implements AdCheckCallback {
    public final List cachedAds;
    public final AdLoadRequest checkRequest;
    public final AdCallback resultSink;
    public final AdSessionManager owner;

    public AdCheckHandler(AdSessionManager owner, AdCallback resultSink, AdLoadRequest checkRequest, List cachedAds) {
        this.owner = owner;
        this.resultSink = resultSink;
        this.checkRequest = checkRequest;
        this.cachedAds = cachedAds;
    }

    @Override
    public void onCheckResult(AdCheckResponse checkAdResponse) {
        int ordinal = checkAdResponse.status.ordinal();
        if (ordinal != 0) {
            // Any other status ordinal returns without calling resultSink at all.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return;
                }
                this.resultSink.onError(AdErrorCode.AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD);
                return;
            }
            LayoutId selectedAdLayoutId = checkAdResponse.selectedLayoutId;
            LayoutConfig selectedCachedAd = null;
            // The first cached ad with a matching layout id wins, so list order decides between
            // duplicates.
            for (CachedAd cachedAd : (List<CachedAd>) this.cachedAds) {
                LayoutConfig config = cachedAd.config;
                if (selectedAdLayoutId.equals(config.layoutId)) {
                    selectedCachedAd = config;
                    break;
                }
            }
            AdErrorCode errorCode;
            if (selectedCachedAd == null) {
                errorCode = AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND;
            } else {
                // A cached ad that is found must still pass the load policy for this slot and
                // these flags.
                AdLoadPolicy policy = AdSessionManager.getSettings(this.owner);
                if (((DefaultAdLoadPolicy) policy).canLoad(selectedCachedAd, this.checkRequest.slotId, this.checkRequest.flags)) {
                    this.resultSink.onSuccess(AdSessionManager.startRequest(this.owner, selectedCachedAd, this.checkRequest.flags));
                    return;
                }
                errorCode = AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED;
            }
            this.resultSink.onError(errorCode);
            return;
        }
        LayoutConfig freshAd = checkAdResponse.freshAd;
        AdLoadPolicy policy = AdSessionManager.getSettings(this.owner);
        // Fresh ads face the same policy check and fail with their own error code.
        if (!((DefaultAdLoadPolicy) policy).canLoad(freshAd, this.checkRequest.slotId, this.checkRequest.flags)) {
            this.resultSink.onError(AdErrorCode.AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED);
        } else {
            AdFormat createdAdFormat = AdSessionManager.startRequest(this.owner, freshAd, this.checkRequest.flags);
            // Only fresh ads are added to tracker and posted; the cached path reports success
            // directly.
            this.owner.tracker.add(freshAd);
            MainThreadPoster mainThreadPoster = this.owner.mainThreadPoster;
            // Both posts are queued on their handlers rather than run inline; resultSink hears of
            // success after they are queued.
            mainThreadPoster.handler.post(new PostAdTask(mainThreadPoster, createdAdFormat));
            AdNotifier notifier = this.owner.notifier;
            notifier.handler.post(new NotifyAdTask(notifier, createdAdFormat));
            this.resultSink.onSuccess(createdAdFormat);
        }
    }
}
