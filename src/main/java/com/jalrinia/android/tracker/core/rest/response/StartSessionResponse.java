/*
 * Holds the session reply, with device and session cookies under their JSON names and an
 * initialized flag. SessionRequest fails the response when either cookie is empty.
 */
package com.jalrinia.android.tracker.core.rest.response;

import com.google.gson.annotations.SerializedName;

public class StartSessionResponse extends BaseResponse
{

    @SerializedName("device_cookie")
    public String deviceCookie;
    @SerializedName("session_cookie")
    public String sessionCookie;
    public boolean initialized;

    @Override
    public String toString() {
        return "StartSessionJSONResponse{" +
                "device_cookie='" + deviceCookie + '\'' +
                ", session_cookie='" + sessionCookie + '\'' +
                '}';
    }
}
