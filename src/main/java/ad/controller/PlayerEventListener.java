/*
 * Passes each result, cast to TrackHolder, to PlayerController.processTrack for its player. A
 * result of any other type throws ClassCastException.
 */
package ad.controller;

import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class PlayerEventListener implements ResultCallback {
    public final PlayerController player;

    public PlayerEventListener(PlayerController player) {
        this.player = player;
    }

    @Override
    public void onResult(Object result) {
        PlayerController.processTrack(this.player, (TrackHolder) result);
    }
}
