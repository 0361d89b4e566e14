/*
 * A callback told whether a tracking request of a given kind succeeded.
 */
package com.jalrinia.android.tracker;

public interface NUTrackObserver {

    void onTrackRequest(boolean isSuccessful, NUTrackEvent trackEvent);
}
