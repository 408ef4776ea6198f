/*
 * Runnable that looks up the movie's load state when run and starts its loader; it does nothing if
 * there is no state, the phase is ERROR, or no loader is set.
 */
package ads.video.cache;

/**
 * Starts the current loader, unless the load has failed or the loader has been replaced.
 */
public class MovieDataTask implements Runnable {
    public final MovieDataManager movie;

    public MovieDataTask(MovieDataManager movie) {
        this.movie = movie;
    }

    @Override
    public void run() {
        // Reads loadState once, so the checks and the startLoading call all use the same state
        // object even if the field is reassigned meanwhile.
        LoadState state = this.movie.loadState;
        if (state != null && state.phase != LoadState.LoadPhase.ERROR && state.loader != null) {
            state.loader.startLoading();
        }
    }
}
