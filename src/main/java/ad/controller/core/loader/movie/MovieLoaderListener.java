/*
 * Callbacks a download's listeners receive; MovieLoaderStartTask calls onDownloadUpdate once at
 * registration, with startRequested set when the download is not yet running.
 */
package ad.controller.core.loader.movie;

/**
 * Hears of one movie's download, on the host's thread.
 */
public interface MovieLoaderListener {
    /** The first answer: bytes on disk, whether they are all, and whether the download waits for update's flush. */
    void onDownloadUpdate(int length, boolean complete, DownloadUpdate update, boolean startRequested);

    /** Bytes written to the cache file at fileOffset. */
    void onDataReceived(byte[] data, int offset, int length, int fileOffset);

    void markComplete();

    void markStartRequested();
}
