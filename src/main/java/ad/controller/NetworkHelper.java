/*
 * Holds the cache entry manager, the DataReader and the StorageWorker together; it has no
 * behaviour of its own.
 */
package ad.controller;

import ad.controller.core.cache.StorageWorker;
import app.cache.file.CacheEntryManager;

public class NetworkHelper {
    public final CacheEntryManager entries;
    public final DataReader reader;
    public final StorageWorker storage;

    public NetworkHelper(CacheEntryManager entries, DataReader reader, StorageWorker storage) {
        this.entries = entries;
        this.reader = reader;
        this.storage = storage;
    }
}
