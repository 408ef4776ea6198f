/*
 * Holds the StorageWorker it is built with and is called through track with each layout that
 * becomes current.
 */
package ad.controller;

import ad.controller.core.cache.StorageWorker;
import app.error.model.LayoutConfig;

/**
 * Told of each layout that becomes current. Its files need nothing more here: the DownloadLoader
 * fetches them (AdsChangedTask, PostAdTask) and the StorageWorker finds them by key.
 */
public class DataReader {
    public final StorageWorker storage;

    public DataReader(StorageWorker storage) {
        this.storage = storage;
    }

    public void track(LayoutConfig layout) {
    }
}
