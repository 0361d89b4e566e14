/*
 * Retrofit interface for push tokens: POST token sends the token JSON as the body, and DELETE
 * token unsubscribes. Both calls identify the device by tracking id and device cookie query
 * parameters.
 */
package com.jalrinia.android.tracker.core.rest.service;

import com.jalrinia.android.tracker.core.rest.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Push-token service: registers and unsubscribes a device's token.
 */
public interface NUAIService {

    @POST("token")
    Call<BaseResponse> registerDeviceToken(@Query("tid") String trackingId, @Query("dc") String deviceCookie, @Body String tokenJson);

    @DELETE("token")
    Call<BaseResponse> unsubscribeDeviceToken(@Query("tid") String trackingId, @Query("dc") String deviceCookie);
}
