/*
 * Receives the result of an ad load: the ad on success, or an error code on failure.
 */
package ad.controller;

import app.error.AdFormat;
import app.error.AdErrorCode;

public interface AdCallback {

    void onSuccess(AdFormat ad);
    void onError(AdErrorCode error);

}
