/*
 * Lists the initialization states; TrackerState starts at NONE and checks INITIALIZED.
 */
package com.jalrinia.android.tracker.core.internal;

public enum InitStatus {
    INITIALIZED,
    INITIALIZING,
    FAILED_NO_NETWORK,
    FAILED_SERVER_ERROR,
    NONE;
}
