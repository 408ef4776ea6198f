/*
 * Tears down a load: stops the loader if one exists, removes every pending callback and message
 * from the manager's handler, then clears the handler and load state.
 */
package ads.video.cache;

import ad.controller.ResultCallback;

public class ReleaseCallback implements ResultCallback {
    public final MovieDataManager movie;

    public ReleaseCallback(MovieDataManager movie) {
        this.movie = movie;
    }

    @Override
    public void onResult(Object o) {
        LoadState state = (LoadState) o;
        if (state.loader != null) {
            state.loader.stopLoading();
        }
        this.movie.handler.removeCallbacksAndMessages(null);
        this.movie.handler = null;
        this.movie.loadState = null;
    }
}
