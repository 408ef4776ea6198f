/*
 * On success it first checks that the ad's layout has a placement for the controller's slot, and
 * fails with CUSTOM_LAYOUT_CONTROLLER_NO_CONFIG if not. It then stores the ad in controller.adRef
 * and builds a play time tracker for the layout's duration. It gives that tracker a position
 * tracker with the layout's viewability threshold, hands the ad to the load state, and only then
 * calls finishLoad. An error becomes a CodecError passed to controller.onError at position 0.
 */
package ad.controller;

import d.ads.sdk.model.tracking.PositionTracker;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.CodecError;
import app.error.event.PlayTimeTracker;
import app.error.model.LayoutConfig;
import d.ads.sdk.model.UserId;

/**
 * Takes the outcome of a load for the controller: the ad goes to the holder, which builds its
 * player, and the controller then moves to LOADED; an error goes to the controller's onError.
 */
public class LoadResultCallback implements AdCallback {
    public final AdController controller;
    public final ResultCallback loadState;
    public final boolean isRewarded;

    public LoadResultCallback(AdController controller, ResultCallback loadState, boolean isRewarded) {
        this.controller = controller;
        this.loadState = loadState;
        this.isRewarded = isRewarded;
    }

    @Override
    public void onSuccess(AdFormat ad) {
        // Checked before anything is stored, so a layout with no placement for this slot leaves
        // adRef and the trackers untouched.
        if (LayoutConfig.findPlacement(ad.layout, controller.slotId) == null) {
            onError(AdErrorCode.CUSTOM_LAYOUT_CONTROLLER_NO_CONFIG);
            return;
        }
        controller.adRef.set(ad);
        controller.progressTracker = new PlayTimeTracker(new PlayTimeListener(controller), ad.layout.duration);
        // The position tracker hangs off the new play time tracker, so each load replaces both
        // together.
        controller.progressTracker.positionTracker = new PositionTracker(new PositionListener(controller), ad.layout.viewabilityThreshold);
        loadState.onResult(ad);
        // The advertising id is known once a request has read it off the main thread.
        DeviceInfo deviceInfo = (DeviceInfo) ((DefaultRequestBuilder) ((AdSession) controller.eventSink).requestBuilder).deviceInfo;
        UserId userId = deviceInfo.cachedUserId.get();
        // When no user id is cached, the ad counts as not limiting ad tracking.
        controller.finishLoad(ad, userId != null && userId.limitAdTracking);
    }

    @Override
    public void onError(AdErrorCode error) {
        controller.onError(new CodecError(error), 0);
    }
}
