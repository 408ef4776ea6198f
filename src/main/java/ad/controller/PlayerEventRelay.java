/*
 * Does the same forwarding as PlayerEventListener: each result is cast to TrackHolder and handed
 * to PlayerController.processTrack.
 */
package ad.controller;

import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class PlayerEventRelay implements ResultCallback {
    public final PlayerController player;

    public PlayerEventRelay(PlayerController player) {
        this.player = player;
    }

    @Override
    public void onResult(Object result) {
        PlayerController.processTrack(this.player, (TrackHolder) result);
    }
}
