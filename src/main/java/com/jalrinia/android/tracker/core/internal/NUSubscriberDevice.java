package com.jalrinia.android.tracker.core.internal;

/**
 * Device traits sent as TRACK_USER_DEVICE; PayloadFormatter writes each non-null field, the two
 * Booleans as 1 or 0.
 */
public final class NUSubscriberDevice {
    public Boolean mobile;
    public Boolean tablet;
}
