/*
 * Runnable posted to the player's handler that passes the player's current playbackPosition to a
 * result callback. Any Throwable from the callback is wrapped in a PlaybackException and routed to
 * player.handleError instead of escaping onto the handler thread.
 */
package ad.controller;

import app.error.AdErrorCode;
import ad.controller.ResultCallback;
import app.error.playback.PlaybackException;

public class GuardedCallback implements Runnable {
    public final PlayerController player;
    public final ResultCallback callback;

    public GuardedCallback(PlayerController player, ResultCallback callback) {
        this.player = player;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {
            this.callback.onResult(this.player.playbackPosition);
        } catch (Throwable t) {
            this.player.handleError(new PlaybackException(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, "Uncaught exception", t));
        }
    }
}
