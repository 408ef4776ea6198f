/*
 * For each layout it asks the MovieLoaderHost for the movie download and starts it; a layout with
 * no download is skipped.
 */
package ad.controller.core.loader.movie;

import java.util.List;

import app.error.model.LayoutConfig;

/**
 * Starts caching the movies of the current ads.
 */
public class MovieAdsChangedTask implements Runnable {
    public final MovieLoaderHost host;
    public final List<LayoutConfig> layouts;

    public MovieAdsChangedTask(MovieLoaderHost host, List<LayoutConfig> layouts) {
        this.host = host;
        this.layouts = layouts;
    }

    @Override
    public void run() {
        for (LayoutConfig layout : this.layouts) {
            MovieDownload download = this.host.downloadFor(layout);
            // start() returns at once for a download that is already complete or running, so
            // posting this task again for the same ads does not start a second download.
            if (download != null) {
                download.start();
            }
        }
    }
}
