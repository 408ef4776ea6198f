/*
 * Calls start() again on every download in the host whose failed flag is set; downloads not marked
 * failed are left alone.
 */
package ad.controller.core.loader.movie;

/**
 * Restarts the downloads that failed, once the network is back.
 */
public class MovieRetryTask implements Runnable {
    public final MovieLoaderHost host;

    public MovieRetryTask(MovieLoaderHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        for (MovieDownload download : this.host.downloads.values()) {
            if (download.failed) {
                download.start();
            }
        }
    }
}
