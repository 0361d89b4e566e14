package com.jalrinia.android.example;

import android.app.Application;

import com.jalrinia.android.tracker.core.NextUser;

/**
 * Starts the tracker when the app starts.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NextUser.getTracker().initialize(this);
    }
}
