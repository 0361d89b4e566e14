/*
 * Enumerates the two gender values the tracker's model offers.
 */
package com.jalrinia.android.tracker.model;

public enum NUGender {
    MALE,
    FEMALE
}
