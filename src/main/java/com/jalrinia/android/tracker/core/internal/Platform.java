/*
 * Gives each platform a display label; MappedRequest lowercases the Android label into request
 * data.
 */
package com.jalrinia.android.tracker.core.internal;

import java.io.Serializable;

public enum Platform implements Serializable {

    ANDROID("Android"),
    IOS("Mac OS");

    public final String label;

    Platform(String label) {

        this.label = label;
    }

}
