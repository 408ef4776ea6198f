/*
 * Handles the reply to an ad check request and reports exactly one outcome to resultSink, or none
 * for an unrecognised status. The ordinal of the response status picks the path: 0 takes the fresh
 * ad carried in the response, 1 picks one of cachedAds by its layout id, and 2 means the server
 * declined to show an ad. Both ad paths ask the owner's load policy before registering the ad with
 * the owner. Only the fresh path also tracks the ad and queues it on the download and movie
 * loaders' handlers.
 */
package ad.controller;

import app.error.AdErrorCode;
import app.error.AdFormat;
import ad.controller.core.LoadPolicy;
import app.error.AdRequest;
import app.error.check.AdCheckCallback;
import app.error.check.AdCheckResponse;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ad.controller.core.loader.movie.NotifyAdTask;
import ad.controller.core.loader.download.DownloadLoader;
import ad.controller.core.loader.download.PostAdTask;
import app.error.model.LayoutConfig;
import app.model.SlotKey;

import java.util.List;

public class AdCheckHandler implements AdCheckCallback {
    /**
     * Candidates for status 1. Elements are read as LayoutConfig, so any other element type fails
     * with ClassCastException during the search.
     */
    public final List cachedAds;
    public final AdRequest checkRequest;
    public final AdCallback resultSink;
    public final AdSessionManager owner;

    public AdCheckHandler(AdSessionManager owner, AdCallback resultSink, AdRequest checkRequest, List cachedAds) {
        this.owner = owner;
        this.resultSink = resultSink;
        this.checkRequest = checkRequest;
        this.cachedAds = cachedAds;
    }

    @Override
    public void onCheckResult(AdCheckResponse checkAdResponse) {
        int ordinal = checkAdResponse.status.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // A status with an ordinal above 2 returns without calling resultSink at all.
                    return;
                }
                this.resultSink.onError(AdErrorCode.AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD);
                return;
            }
            SlotKey selectedAdLayoutId = checkAdResponse.selectedLayoutId;
            LayoutConfig selectedCachedAd = null;
            // Linear search: the first config whose layoutId equals the selected id wins, and
            // later duplicates are ignored.
            for (LayoutConfig config : (List<LayoutConfig>) this.cachedAds) {
                if (selectedAdLayoutId.equals(config.layoutId)) {
                    selectedCachedAd = config;
                    break;
                }
            }
            AdErrorCode errorCode;
            if (selectedCachedAd == null) {
                errorCode = AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND;
            } else {
                LoadPolicy policy = AdSessionManager.getLoadPolicy(this.owner);
                // A cached ad is checked against the request's slot and media chunk the same way
                // as a fresh one. Failing that check gives a different error code from an ad that
                // is not found.
                if (policy.canLoad(selectedCachedAd, this.checkRequest.slotId, this.checkRequest.mediaChunk)) {
                    this.resultSink.onSuccess(AdSessionManager.registerRequestFor(this.owner, selectedCachedAd, this.checkRequest.mediaChunk));
                    return;
                }
                errorCode = AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED;
            }
            this.resultSink.onError(errorCode);
            return;
        }
        LayoutConfig freshAd = checkAdResponse.freshAd;
        LoadPolicy policy = AdSessionManager.getLoadPolicy(this.owner);
        if (!policy.canLoad(freshAd, this.checkRequest.slotId, this.checkRequest.mediaChunk)) {
            this.resultSink.onError(AdErrorCode.AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED);
        } else {
            // The AdFormat created here is the one both loader tasks receive and the one later
            // passed to onSuccess.
            AdFormat createdAdFormat = AdSessionManager.registerRequestFor(this.owner, freshAd, this.checkRequest.mediaChunk);
            this.owner.tracker.track(freshAd);
            DownloadLoader downloadLoader = this.owner.downloadLoader;
            // Both tasks are posted to each loader's own handler, so they run later on that
            // handler's looper rather than inside this callback.
            downloadLoader.handler.post(new PostAdTask(downloadLoader, createdAdFormat));
            MovieLoaderHost movieLoader = this.owner.movieLoader;
            movieLoader.handler.post(new NotifyAdTask(movieLoader, createdAdFormat));
            this.resultSink.onSuccess(createdAdFormat);
        }
    }
}
