package ad.controller.core.loader.movie;

/**
 * Handed to a MovieLoaderListener with its first update.
 */
public interface DownloadUpdate {
}
