/*
 * Runs on the host's thread: it looks up or creates the download for the ad's layout, adds the
 * listener, and at once replays the current state to it, so a listener that joins late still
 * learns how many bytes are already cached.
 */
package ad.controller.core.loader.movie;

import app.error.AdFormat;

/**
 * Registers a listener for the movie of an ad and answers it with the download's state. A download
 * not yet running waits for the listener's flush.
 */
public class MovieLoaderStartTask implements Runnable {
    public final MovieLoaderHost host;
    public final AdFormat format;
    public final MovieLoaderListener listener;

    public MovieLoaderStartTask(MovieLoaderHost host, AdFormat format, MovieLoaderListener listener) {
        this.host = host;
        this.format = format;
        this.listener = listener;
    }

    @Override
    public void run() {
        MovieDownload download = this.host.downloadFor(this.format.layout);
        // A layout without a movie leaves the listener unregistered and never called.
        if (download == null) {
            return;
        }
        download.listeners.add(this.listener);
        this.listener.onDownloadUpdate(download.length, download.complete, download.update, !download.running);
    }
}
