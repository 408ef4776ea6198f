/*
 * Handles the exchange with the ad server. fetchConfig and ad checks run on the worker pool. The
 * parsed config goes to the loader manager and the outcome to the shared errorState. Events and
 * errors become PostRequestTasks appended to the UI executor's queue, and each append is followed
 * by processNext; flush only advances that queue. Several collaborators are cast to their concrete
 * types, so they must be those types.
 */
package ad.controller;

import ad.controller.core.AdCodec;
import ad.controller.core.JsonAdCodec;
import ad.controller.core.LoadPolicy;
import ad.controller.core.loader.NetworkTaskRunner;
import ad.controller.core.result.Clock;
import ad.controller.error.events.AdEvent;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.AdRequest;
import app.error.CodecError;
import app.error.check.AdCheckCallback;
import app.error.model.LayoutConfig;
import d.ads.sdk.model.http.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library's exchange with the ad server: the config and ad-list fetch, ad checks, and the
 * queue of reported events and errors.
 */
public class AdSession implements AdEventSink, EventReporter, AdPreloader {
    public static final String tag = "ad.session";
    public static final int VERSION = 20200120;

    public final RequestBuilder requestBuilder;
    public final AdCodec parser;
    public final AdStore cacheStore;
    public final AdSessionManager loaderManager;
    public final LoadPolicy loadPolicy;
    public final AtomicReference<SoundSettings> userConfigRef;
    public final NetworkTaskRunner httpClient;
    public final TaskExecutor uiExecutor;
    public final TaskExecutor workerPool;
    public final NetworkHelper networkHelper;
    /**
     * Null after a successful fetch, otherwise the code of the latest failure.
     */
    public final AtomicReference<AdErrorCode> errorState;
    public final Clock clock;

    public AdSession(RequestBuilder requestBuilder, AdCodec parser, AdStore cacheStore, AdSessionManager loaderManager, LoadPolicy loadPolicy,
                     AtomicReference<SoundSettings> userConfigRef, NetworkTaskRunner httpClient, TaskExecutor uiExecutor, TaskExecutor workerPool,
                     NetworkHelper networkHelper, AtomicReference<AdErrorCode> errorState, Clock clock) {
        this.requestBuilder = requestBuilder;
        this.parser = parser;
        this.cacheStore = cacheStore;
        this.loaderManager = loaderManager;
        this.loadPolicy = loadPolicy;
        this.userConfigRef = userConfigRef;
        this.httpClient = httpClient;
        this.uiExecutor = uiExecutor;
        this.workerPool = workerPool;
        this.networkHelper = networkHelper;
        this.errorState = errorState;
        this.clock = clock;
    }

    /**
     * Fetches the config and ad list on the worker pool and commits them. A failure is kept in
     * errorState: NETWORK_CONNECTION_ERROR without an answer (retried when the network returns),
     * BAD_APP_ID for 403, NETWORK_SERVER_ERROR for 5xx, NETWORK_RESPONSE_ERROR for anything else.
     */
    public void fetchConfig() {
        workerPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = httpClient.get(((DefaultRequestBuilder) requestBuilder).buildConfig());
                AdErrorCode error = null;
                // Checks run in order: no answer, 403, any 5xx, then any other non-200 or an empty
                // body. Example: 503 gives 503 / 100 == 5, so NETWORK_SERVER_ERROR; 404 falls
                // through to NETWORK_RESPONSE_ERROR.
                if (!response.success) {
                    error = AdErrorCode.NETWORK_CONNECTION_ERROR;
                } else if (response.code == 403) {
                    error = AdErrorCode.BAD_APP_ID;
                } else if (response.code / 100 == 5) {
                    error = AdErrorCode.NETWORK_SERVER_ERROR;
                } else if (response.code != 200 || response.getBody() == null || response.getBody().isEmpty()) {
                    error = AdErrorCode.NETWORK_RESPONSE_ERROR;
                } else {
                    // A body that fails to parse or commit counts as a bad response; any Throwable
                    // is caught, so the worker task still records a result.
                    try {
                        JsonAdCodec.ConfigResponse config = ((JsonAdCodec) parser).parseConfig(response.getBody());
                        loaderManager.refreshSession(config.ads, config.removed, config.slotTimes, config.slotEntries, config.mediaConfig);
                    } catch (Throwable t) {
                        error = AdErrorCode.NETWORK_RESPONSE_ERROR;
                    }
                }
                // Written on every run, so a success clears an earlier error.
                errorState.set(error);
            }
        });
    }

    /**
     * After the network came back: sends what is queued and fetches the config again.
     */
    public void release() {
        // Advances the report queue, then starts a new config fetch.
        flush();
        fetchConfig();
    }

    @Override
    public void prepare(AdRequest request, List<LayoutConfig> candidates, AdCheckCallback callback) {
        // The callback must be an AdCheckHandler; the check runs on the worker pool through
        // FetchAdTask.
        AdCheckHandler handler = (AdCheckHandler) callback;
        workerPool.execute(new FetchAdTask(this, request, candidates, new LoadListenerAdapter(handler)));
    }

    @Override
    public void report(AdEvent event) {
        String body = ((DefaultRequestBuilder) requestBuilder).encodeParams(event.extras);
        // The event's extras become the encoded body, and its request and format travel with the
        // task.
        enqueue(new PostRequestTask(this, null, event.request, event, event.format, event.isVast, VERSION, body));
    }

    /**
     * Only errors marked reportable are sent.
     */
    @Override
    public void reportError(AdRequest request, CodecError error, String message, AdFormat format, boolean soundEnabled, int position) {
        // Error codes not marked reportable are dropped before any work is done.
        if (!error.code.reportable) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", Integer.toString(error.code.code));
        params.put("pos", Integer.toString(position));
        // String.valueOf turns a null message into the text null instead of throwing.
        params.put("msg", String.valueOf(message));
        String body = ((DefaultRequestBuilder) requestBuilder).encodeParams(params);
        enqueue(new PostRequestTask(this, null, request, null, format, soundEnabled, VERSION, body));
    }

    @Override
    public void fireUrl(final String url) {
        workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // The response is not read.
                httpClient.get(url);
            }
        });
    }

    /**
     * Starts processing of the next queued task without adding one.
     */
    @Override
    public void flush() {
        ((ThreadTaskExecutor) uiExecutor).processNext();
    }

    public void enqueue(NetworkTask task) {
        ThreadTaskExecutor queue = (ThreadTaskExecutor) uiExecutor;
        // The append locks on the executor itself, and processNext is called after that lock is
        // released.
        synchronized (queue) {
            queue.tasks.addLast(task);
        }
        queue.processNext();
    }
}
