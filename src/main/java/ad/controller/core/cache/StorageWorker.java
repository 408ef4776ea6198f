/*
 * Holds the cache entry manager, a storage HandlerThread and its Handler, and builds
 * CacheFileSource objects over them. filesFor lists the cache sources a layout depends on.
 * initialize opens the underlying file cache and returns its diagnostic log.
 */
package ad.controller.core.cache;

import android.os.Handler;
import android.os.HandlerThread;

import ads.sdk.core.internal.result.DiagnosticLog;
import app.cache.file.CacheEntryManager;
import app.cache.file.CacheKeys;
import app.error.model.ImageInfo;
import app.error.model.LayoutConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage thread, and the index of the cached files each layout needs.
 */
public class StorageWorker {
    public final CacheEntryManager entries;
    public final HandlerThread thread = new HandlerThread("ad.storage");
    /**
     * Not assigned here; each source keeps the value current when openSource runs, so sources made
     * before it is set hold null.
     */
    public Handler handler;

    public StorageWorker(CacheEntryManager entries) {
        this.entries = entries;
    }

    public DiagnosticLog initialize() {
        return entries.cache.cache.open();
    }

    public CacheFileSource openSource(String key) {
        return new CacheFileSource(key, entries, handler);
    }

    /**
     * The layout's images, and its movie when it is played from a fully cached file.
     */
    public List<CacheFileSource> filesFor(LayoutConfig layout) {
        List<CacheFileSource> files = new ArrayList<>();
        for (ImageInfo image : layout.images) {
            files.add(openSource(CacheKeys.createKey(image)));
        }
        // Partial-cache movies are left out, and so are layouts with no movie key.
        if (layout.movieKey != null && layout.playerType == ad.controller.core.model.PlayerType.FULL_CACHE_PLAYER) {
            files.add(openSource(layout.movieKey));
        }
        return files;
    }
}
