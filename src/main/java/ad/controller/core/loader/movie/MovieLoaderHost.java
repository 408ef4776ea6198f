/*
 * Keeps one MovieDownload per cache key and creates it the first time a task asks for a layout's
 * movie. The start, retry and notify tasks all go through downloadFor or the downloads map, so
 * every ad that uses the same movie shares one download and its listeners. config is only stored
 * here, replaced whole by onConfigChanged.
 */
package ad.controller.core.loader.movie;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

import ad.controller.core.cache.StorageWorker;
import ad.controller.core.loader.device.DeviceInfoStorage;
import ads.playback.config.PlaybackConfig;
import app.cache.file.CacheKeys;
import app.error.request.EndpointConfig;
import app.error.model.LayoutConfig;

/**
 * The movie cache thread: one MovieDownload per movie, fetched from "<server>/res/<name>" into the
 * cache while players read it. Its state is touched on the thread's handler only.
 */
public class MovieLoaderHost {
    public final HandlerThread thread = new HandlerThread(MovieLoaderHost.class.getName());
    public Handler handler;
    public final StorageWorker storage;
    public final DeviceInfoStorage settings;
    public PlaybackConfig config;
    /**
     * Keyed by the layout's movieKey, or by a key made from the movie when that is null; nothing
     * here ever removes an entry.
     */
    public final Map<String, MovieDownload> downloads = new HashMap<>();

    public MovieLoaderHost(StorageWorker storage, DeviceInfoStorage settings) {
        this.storage = storage;
        this.settings = settings;
    }

    public void onConfigChanged(PlaybackConfig config) {
        this.config = config;
    }

    /** The download of the layout's movie, made on first use; null for a layout without one. */
    public MovieDownload downloadFor(LayoutConfig layout) {
        if (layout == null || layout.movie == null) {
            return null;
        }
        // Because movieKey is preferred, two layouts with equal keys share one download even if
        // their movie objects differ.
        String key = layout.movieKey != null ? layout.movieKey : CacheKeys.createKey(layout.movie);
        MovieDownload download = this.downloads.get(key);
        if (download == null) {
            String url = new EndpointConfig().newUriBuilder().appendPath("res").appendPath(layout.movie.name).build().toString();
            download = new MovieDownload(this, this.storage.openSource(key), url);
            this.downloads.put(key, download);
        }
        return download;
    }
}
