/*
 * Gives the load state a fresh MediaTrackReader built with the manager's logger, replacing any
 * earlier reader, before track parsing starts on it.
 */
package ads.video.cache;

import ad.controller.ResultCallback;

public class TrackInitCallback implements ResultCallback {
    public final MovieDataManager movie;

    public TrackInitCallback(MovieDataManager movie) {
        this.movie = movie;
    }

    @Override
    public void onResult(Object o) {
        LoadState state = (LoadState) o;
        state.trackReader = new MediaTrackReader(movie.logger);
        this.movie.parseTrack(state, 0);
    }

}
