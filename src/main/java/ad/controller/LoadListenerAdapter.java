/*
 * Adapts the AdLoadListener type to an AdCheckHandler: deliver passes the check response to
 * handler.onCheckResult. callback holds the handler's resultSink as it was at construction, so a
 * later change to resultSink is not seen here.
 */
package ad.controller;

import app.error.check.AdCheckResponse;
import d.ads.sdk.model.load.AdLoadListener;

/**
 * Hands the ad check's outcome to its handler: the answer, or an error to the handler's result
 * sink.
 */
public class LoadListenerAdapter implements AdLoadListener {
    public final AdCheckHandler handler;
    public final AdCallback callback;

    public LoadListenerAdapter(AdCheckHandler handler) {
        this.handler = handler;
        this.callback = handler.resultSink;
    }

    public void deliver(AdCheckResponse response) {
        handler.onCheckResult(response);
    }
}
