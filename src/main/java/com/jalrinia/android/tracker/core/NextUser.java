/*
 * Static entry points that return the same NUTrackerImpl singleton, either as the tracker or as
 * the notifications manager.
 */
package com.jalrinia.android.tracker.core;

import com.jalrinia.android.tracker.NUNotificationsManager;
import com.jalrinia.android.tracker.NUTracker;

public class NextUser {

    public static NUTracker getTracker() {
        return NUTrackerImpl.getInstance();
    }

    public static NUNotificationsManager getNotificationsManager() {
        return NUTrackerImpl.getInstance();
    }
}
