package com.jalrinia.android.tracker;

/**
 * NU event information enumeration
 */
public enum NUTrackEvent {

    /** Session initialization event */
    SESSION_INITIALIZATION,

    /** Event dispatch event */
    TRACK_EVENT,

    /** Screen tracking event */
    TRACK_SCREEN,

    /** Purchase tracking event */
    TRACK_PURCHASE,

    /** User identification event */
    TRACK_USER,

    /** User variables tracking event */
    TRACK_USER_VARIABLES
}
