/*
 * Turns play-time milestones into beacons for the controller's current ad. It sends one event
 * report from the matching play-time beacon, if there is one, and fires the URL of each matching
 * video beacon.
 */
package ad.controller;

import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.CodecError;
import ad.controller.error.events.AdEvent;
import app.error.event.PlayTimeTracker;
import app.error.model.LayoutConfig;
import app.error.model.beacon.BeaconKind;
import app.error.model.beacon.PlayTimeBeacon;
import app.error.model.beacon.VideoBeacon;

public class PlayTimeListener implements PlayTimeTracker.Listener {
    public final AdController controller;

    public PlayTimeListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayTime(long playTime, BeaconKind beaconKind) {
        AdController ad = this.controller;
        AdFormat adFormat = ad.adRef.get();
        if (adFormat == null) {
            // With no loaded ad, the milestone becomes an error, with playTime narrowed to int as
            // its position, and no beacon is fired.
            ad.onError(new CodecError(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON), (int) playTime);
            return;
        }
        LayoutConfig config = adFormat.layout;
        PlayTimeBeacon playTimeBeacon = config.findPlayTimeBeacon(beaconKind);
        if (playTimeBeacon != null) {
            AdEvent event = ad.createEvent(playTimeBeacon.eventType, playTime);
            // The beacon kind is set on the event, so the report carries the milestone that
            // triggered it.
            event.beaconKind = beaconKind;
            ((EventReporter) ad.eventSink).report(event);
        }
        // Video beacon URLs fire even when no play-time beacon matched.
        for (VideoBeacon videoBeacon : config.findVideoBeacons(beaconKind)) {
            ((EventReporter) ad.eventSink).fireUrl(videoBeacon.url);
        }
    }
}
