/*
 * Restarts a track from position 0. It resets the surface, cancels the timer and clears every
 * pending handler callback and message, then posts a guarded event forwarder and starts the
 * player. The clear must come before the post, since removeCallbacksAndMessages(null) would
 * otherwise drop the forwarder too.
 */
package ad.controller;

import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class PlaybackStartCallback implements ResultCallback {
    public final PlayerController player;

    public PlaybackStartCallback(PlayerController player) {
        this.player = player;
    }
    
    @Override
    public void onResult(Object data) {
        ((TrackHolder)data).startPosition = 0L;
        this.player.surface.reset();
        PlayerController controller = this.player;
        controller.timer.cancel();
        controller.handler.removeCallbacksAndMessages(null);
        PlaybackEventForwarder forwarder = new PlaybackEventForwarder(controller);
        controller.handler.post(new GuardedCallback(controller, forwarder));
        this.player.start();
    }
}
