/*
 * Retrofit interface for the tracking server. Session and in-app message requests send their map
 * as form-encoded fields, while collect posts a JSON string body.
 */
package com.jalrinia.android.tracker.core.rest.service;

import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.response.InAppMessagesResponse;
import com.jalrinia.android.tracker.core.rest.response.StartSessionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Tracking server: session start, in-app messages and the collect endpoint.
 */
public interface NUTrackerService {

    @FormUrlEncoded
    @POST("session")
    Call<StartSessionResponse> requestSession(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("iams")
    Call<InAppMessagesResponse> requestInAppMessages(@FieldMap Map<String, String> body);

    /**
     * Here tid carries a session id, while in NUAIService the same query name takes a tracking id.
     */
    @POST("collect")
    Call<BaseResponse> collect(@Query("tid") String sessionId, @Body String json);
}
