/*
 * Runs a callback against the manager's load state as read at run time, not at creation. Any
 * Throwable it raises is wrapped in an uncaught-exception CodecError and passed to onError with
 * that state.
 */
package ads.video.cache;

import app.error.AdErrorCode;
import app.error.CodecError;
import ad.controller.ResultCallback;

public class LoadTask implements Runnable {
    public final MovieDataManager movie;
    public final ResultCallback callback;

    public LoadTask(MovieDataManager movie, ResultCallback callback) {
        this.movie = movie;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            this.callback.onResult(this.movie.loadState);
        } catch (Throwable error) {
            this.movie.onError(this.movie.loadState, new CodecError(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION, null, error));
        }
    }
}
