/*
 * Sends one log report to the server. The path "ander" is set on a builder from the request
 * builder's URL provider, and the params are encoded as the body and sent with POST through the
 * network task runner. A failure while building the URL or while sending ends the run quietly.
 */
package ad.controller;

import android.net.Uri;

import java.util.Map;

public final class ReportSender implements Runnable {
    public final Map params;

    public ReportSender(Map params) {
        this.params = params;
    }

    @Override
    public void run() {
        AdManager manager;
        String url;
        RequestBuilder requestBuilder;
        Map map;
        try {
            manager = AdSdk.getInstance().adManager;
            // The request builder must be a DefaultRequestBuilder for this cast to succeed.
            Uri.Builder builder = ((DefaultRequestBuilder) manager.requestBuilder).urlProvider.newUriBuilder();
            builder.path("ander");
            url = builder.toString();
            requestBuilder = manager.requestBuilder;
            map = this.params;
        } catch (Throwable e) {
            Logger.getLogTag();
            return;
        }
        DefaultRequestBuilder factory = (DefaultRequestBuilder) requestBuilder;
        try {
            String body = factory.encodeParams(map);
            // A response that is not ok is not retried.
            if (!manager.networkTaskRunner.send(url, "POST", body).ok) {
                Logger.getLogTag();
                String message = "Server returned error for report: " + body;
            }
            return;
        } catch (Throwable e) {
        }
        Logger.getLogTag();
    }
}
