/*
 * Gson model of a push payload's android_config: the notification to display and a free-form
 * string data map.
 */
package com.jalrinia.android.tracker.firebase.configuration;

import java.util.Map;

public class AndroidConfig {

    private AndroidNotification notification;

    private Map<String, String> data;

    public AndroidNotification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
