/*
 * Declares the collector's single endpoint, a POST to "events" relative to the base URL; Retrofit
 * needs that base URL to end with a slash.
 */
package com.altetra.cxensesdk;

import com.altetra.cxensesdk.model.EventBatch;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The collector's HTTP service: one POST of a batch of events. A null authorization omits the
 * header.
 */
interface CollectorApi {
    @POST("events")
    Call<Void> push(@Header("Authorization") String authorization, @Body EventBatch batch);
}
