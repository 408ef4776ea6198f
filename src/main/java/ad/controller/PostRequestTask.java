/*
 * Network task that builds a URL from the request, event, settings, send flag and version, then
 * sends it with the POST method through the owning session's HTTP client. execute reports success
 * only when the transport succeeded and the status is exactly 200, so a 204 or any redirect counts
 * as failure.
 */
package ad.controller;

import app.error.AdFormat;
import app.error.AdRequest;
import ad.controller.error.events.AdEvent;
import d.ads.sdk.model.http.HttpResponse;

public class PostRequestTask extends NetworkTask {
    public final AdSession owner;
    public final AdRequest request;
    public final AdEvent requestData;
    public final String urlSuffix;
    public final AdFormat settings;
    public final Boolean sendFlag;
    public final int version;

    public PostRequestTask(
        AdSession owner, 
        Listener listener, 
        AdRequest request, 
        AdEvent requestData, 
        AdFormat settings, 
        Boolean sendFlag, 
        int version, 
        String urlSuffix) {
            super(listener, 0L, 0);
            this.owner = owner;
            this.request = request;
            this.requestData = requestData;
            this.settings = settings;
            this.sendFlag = sendFlag;
            this.version = version;
            this.urlSuffix = urlSuffix;
    }

    @Override
    public boolean execute() {
        final String tag = AdSession.tag;
        String url = ((DefaultRequestBuilder) this.owner.requestBuilder).build(this.request, this.requestData, this.settings, this.sendFlag, this.version);
        // Appending to an empty StringBuilder turns a null urlSuffix into the text "null" rather
        // than passing null.
        HttpResponse response = this.owner.httpClient.get(url, "POST", new StringBuilder().append("").append(this.urlSuffix).toString());
        return response.success && response.code == 200;
    }
}
