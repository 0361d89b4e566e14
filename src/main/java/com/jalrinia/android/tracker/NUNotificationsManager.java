/*
 * The push-notification side of the tracker: it submits or removes the registration token, and
 * builds a notification whose Notification or Exception is passed to OnBuildNotificationListener.
 */
package com.jalrinia.android.tracker;

import android.app.Notification;
import android.content.Context;

import com.jalrinia.android.tracker.firebase.configuration.PNCustomConfiguration;

import java.util.Map;

public interface NUNotificationsManager {

    void submitRegistrationToken(String token);

    void unregisterRegistrationToken();

    void buildNUNotification(Context context, Map<String,String> data, PNCustomConfiguration configuration, OnBuildNotificationListener listener);

    interface OnBuildNotificationListener{
        void onBuild(Notification notification, Exception exception);
    }
}
