/*
 * Holds the storage worker, context, session manager, event sink, request builder and network
 * runner it is built with, as final fields.
 */
package ad.controller;

import android.content.Context;

import ad.controller.core.cache.StorageWorker;
import ad.controller.core.loader.NetworkTaskRunner;

public class Prefetcher {
    public final StorageWorker storage;
    public final Context context;
    public final AdSessionManager loaderManager;
    public final AdEventSink session;
    public final RequestBuilder requestBuilder;
    public final NetworkTaskRunner http;

    /**
     * The constructor only stores its arguments; nothing is checked for null, and the class has no
     * methods.
     */
    public Prefetcher(StorageWorker storage, Context context, AdSessionManager loaderManager, AdEventSink session, RequestBuilder requestBuilder, NetworkTaskRunner http) {
        this.storage = storage;
        this.context = context;
        this.loaderManager = loaderManager;
        this.session = session;
        this.requestBuilder = requestBuilder;
        this.http = http;
    }
}
