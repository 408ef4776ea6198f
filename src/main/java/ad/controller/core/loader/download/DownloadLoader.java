/*
 * For each image it first skips a file whose success marker is set. Otherwise it requests the file
 * from the endpoint's res path, stores the body under the image's cache key, and only then writes
 * the marker. Any failure puts the image into failed, which retry() drains and tries again. The
 * failed set has no locking, so download and retry must run on one thread.
 */
package ad.controller.core.loader.download;

import android.os.Handler;
import android.os.HandlerThread;

import ad.controller.InstanceLogger;
import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.cache.StorageWorker;
import ad.controller.core.loader.NetworkTaskRunner;
import ad.controller.core.loader.device.DeviceInfoStorage;
import ads.sdk.core.internal.result.DiagnosticLog;
import app.cache.file.CacheKeys;
import app.error.model.ImageInfo;
import app.error.model.LayoutConfig;
import app.error.request.EndpointConfig;
import d.ads.sdk.model.http.HttpResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads the images of the ads into the resource cache on its own thread: each file from
 * "&lt;server&gt;/res/&lt;name&gt;", stored under its cache key and then marked complete. Failed
 * files are kept and tried again by retry().
 */
public class DownloadLoader {
    public final InstanceLogger logger;
    public final StorageWorker storage;
    public final NetworkTaskRunner http;
    public final HandlerThread thread = new HandlerThread("ad.download");
    public Handler handler;
    /**
     * Keeps insertion order and collapses duplicates, so an image that fails twice is retried
     * once.
     */
    public final Set<ImageInfo> failed = new LinkedHashSet<>();

    public DownloadLoader(InstanceLogger logger, StorageWorker storage, DeviceInfoStorage deviceInfoStorage) {
        this.logger = logger;
        this.storage = storage;
        this.http = new NetworkTaskRunner(deviceInfoStorage);
    }

    public void download(List<LayoutConfig> layouts) {
        for (LayoutConfig layout : layouts) {
            // The movie goes through MovieLoaderHost's downloader.
            for (ImageInfo file : layout.images) {
                download(file);
            }
        }
    }

    public void retry() {
        // Copied and cleared before the loop, so images that fail again are re-added to failed
        // without changing the list being iterated.
        List<ImageInfo> files = new ArrayList<>(failed);
        failed.clear();
        for (ImageInfo file : files) {
            download(file);
        }
    }

    public void download(ImageInfo file) {
        String key = CacheKeys.createKey(file);
        CacheFileSource source = storage.openSource(key);
        // A set marker means the file is whole, so no request is made.
        if (source.isReady()) {
            return;
        }
        String url = new EndpointConfig().newUriBuilder().appendPath("res").appendPath(file.name).build().toString();
        HttpResponse response = http.get(url);
        DiagnosticLog stored = null;
        // Only a completed exchange with status 200 and a body is stored, and the marker is
        // written only after the store succeeds, so a failed store is not marked complete.
        if (response.success && response.code == 200 && response.body != null) {
            stored = storage.entries.cache.cache.store(key, response.body);
            if (stored.ok) {
                stored = storage.entries.markSuccess(key);
            }
        }
        // stored stays null when nothing was stored, so a failed request and a failed store both
        // end here; a failed exchange logs code 0.
        if (stored == null || !stored.ok) {
            logger.logTagged("ad.download", "download failed: " + file.name + " " + response.code);
            failed.add(file);
        }
    }
}
