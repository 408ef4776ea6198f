/*
 * Runs a result callback with the controller's track on the controller's handler. Any Throwable is
 * caught and reported to the player as an uncaught-exception playback error instead of reaching
 * the looper.
 */
package media.audio.renderer;

import ad.controller.PlayerController;
import app.error.AdErrorCode;
import ad.controller.ResultCallback;
import app.error.playback.PlaybackException;

public class DecodeRunnable implements Runnable {
    public final RendererController controller;
    public final ResultCallback callback;

    public DecodeRunnable(RendererController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            this.callback.onResult(this.controller.track);
        } catch (Throwable e) {
         ((PlayerController) this.controller.listener).onError(new PlaybackException(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_AUDIO_PLAYER_UNCAUGHT_EXCEPTION, "Uncaught exception", e));
        }
    }
}
