package ad.controller;

import d.ads.sdk.model.ErrorCode;
import d.ads.sdk.model.callback.Callback;
import d.ads.sdk.model.exception.AdException;

/**
 * Runs the callback with the current playback position. Any Throwable goes to handleError instead
 * of escaping the handler.
 */
public class GuardedCallback implements Runnable {
    public final PlayerController player;
    public final Callback callback;

    public GuardedCallback(PlayerController player, Callback callback) {
        this.player = player;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {
            this.callback.onResult(this.player.playbackPosition);
        } catch (Throwable t) {
            this.player.handleError(new AdException(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, "Uncaught exception", t));
        }
    }
}
