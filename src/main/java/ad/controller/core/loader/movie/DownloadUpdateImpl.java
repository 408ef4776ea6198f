/*
 * Ties a DownloadUpdate to the MovieDownload it came from, which it keeps in owner.
 */
package ad.controller.core.loader.movie;

/**
 * Lets a listener release a held-back download through owner.flush().
 */
public class DownloadUpdateImpl implements DownloadUpdate {
    public final MovieDownload owner;

    public DownloadUpdateImpl(MovieDownload owner) {
        this.owner = owner;
    }
}
