/*
 * Carries a CodecError captured at creation and, when invoked with the current load state, hands
 * both to MovieDataManager.handleError.
 */
package ads.video.cache;

import app.error.CodecError;
import ad.controller.ResultCallback;

public class LoadErrorCallback implements ResultCallback {
    public final CodecError error;
    public final MovieDataManager movie;

    public LoadErrorCallback(MovieDataManager movie, CodecError codecError) {
        this.movie = movie;
        this.error = codecError;
    }

    @Override
    public void onResult(Object o) {
        LoadState state = (LoadState) o;
        MovieDataManager.handleError(this.movie, state, this.error);
    }
}
