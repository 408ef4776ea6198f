/*
 * Asks for an ad for a request and answers through the given callback.
 */
package ad.controller;

import app.error.AdRequest;

public interface AdProvider extends AdRendererHost {
    void requestAd(AdRequest request, AdCallback callback);
}
