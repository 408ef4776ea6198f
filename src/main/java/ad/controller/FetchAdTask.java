/*
 * Runs one ad fetch: builds the request URL and performs an HTTP GET through the owning session.
 * Transport failures, error status codes and missing or empty bodies become error codes for the
 * listener's callback. Otherwise the body is parsed and the result is handed to the listener's
 * deliver.
 */
package ad.controller;

import app.error.AdRequest;
import app.error.AdErrorCode;
import ad.controller.core.JsonAdCodec;
import app.error.playback.PlaybackException;
import d.ads.sdk.model.http.HttpResponse;
import app.error.check.AdCheckResponse;
import d.ads.sdk.model.load.AdLoadListener;

import java.util.List;

import org.json.JSONException;

public class FetchAdTask extends Runnable_Task {
    public final AdSession owner;
    public final AdRequest request;
    public final List extras;
    public final AdLoadListener listener;

    public FetchAdTask(AdSession owner, AdRequest request, List extras, AdLoadListener listener) {
        this.owner = owner;
        this.request = request;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void run() {
        final String tag = AdSession.tag;

        // Set before the network call and not reset on any path in this task.
        this.request.loading = true;
        String url = ((DefaultRequestBuilder) this.owner.requestBuilder).build(this.request, this.extras);

        HttpResponse response = this.owner.httpClient.get(url);
        if (!response.success) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NETWORK_CONNECTION_ERROR);
            return;
        }
        // 403 is tested before the 4xx range, so it maps to BAD_APP_ID instead of the generic
        // client error. For example, 404 gives 404 / 100 == 4 and NETWORK_CLIENT_ERROR, while 2xx
        // and 3xx codes fall through to body handling.
        if (response.code == 403) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.BAD_APP_ID);
            return;
        } else if (response.code / 100 == 5) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NETWORK_SERVER_ERROR);
            return;
        } else if (response.code / 100 == 4) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NETWORK_CLIENT_ERROR);
            return;
        }
        String body = response.getBody();
        // A missing body is a response error, while an empty one means the server had no ad to
        // serve.
        if (body == null) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NETWORK_RESPONSE_ERROR);
            return;
        } else if (body.isEmpty()) {
            ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NO_FILL);
            return;
        } else {
            try {
                // deliver runs inside the try, so a JSONException or PlaybackException it throws is also
                // reported as an error.
                final AdCheckResponse parsed = ((JsonAdCodec) this.owner.parser).parse(body);
                ((LoadListenerAdapter) this.listener).deliver(parsed);
            } catch (JSONException e) {
                ((LoadListenerAdapter) this.listener).callback.onError(AdErrorCode.NETWORK_RESPONSE_ERROR);
                return;
            } catch (PlaybackException e) {
                ((LoadListenerAdapter) this.listener).callback.onError(e.errorCode);
            }
        }
    }
}
