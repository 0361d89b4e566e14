/*
 * Gson model of the push payload JSON: the Android display config, plus the events to track when
 * the notification is tapped or deleted.
 */
package com.jalrinia.android.tracker.firebase.configuration;

import com.google.gson.annotations.SerializedName;
import com.jalrinia.android.tracker.model.NUEvent;

import java.util.List;

/**
 * The JSON carried in a push message's "nu" entry.
 */
public class NotificationPayload {

    @SerializedName("android_config")
    public AndroidConfig androidConfig;

    @SerializedName("tap_track_events")
    public List<NUEvent> tapTrackEvents;

    @SerializedName("delete_track_events")
    public List<NUEvent> deleteTrackEvents;
}
