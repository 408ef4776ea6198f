package ad.controller;

import d.ads.sdk.model.AdContent;
import d.ads.sdk.model.ErrorCode;

/**
 * Receives the outcome of an ad load, either the ad or an error code.
 */
public interface AdCallback {

    void onSuccess(AdContent ad);
    void onError(ErrorCode error);

}
