/*
 * Looks up or creates the download for the ad's layout and starts it; a layout without a movie
 * does nothing, and repeated ads for one movie reach the same download.
 */
package ad.controller.core.loader.movie;

import app.error.AdFormat;

/**
 * Starts caching the movie of a freshly fetched ad.
 */
public class NotifyAdTask implements Runnable {
    public final MovieLoaderHost host;
    public final AdFormat format;

    public NotifyAdTask(MovieLoaderHost host, AdFormat format) {
        this.host = host;
        this.format = format;
    }

    @Override
    public void run() {
        MovieDownload download = this.host.downloadFor(this.format.layout);
        if (download != null) {
            download.start();
        }
    }
}
