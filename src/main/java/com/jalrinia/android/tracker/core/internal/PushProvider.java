/*
 * Names push providers, each carrying the string value for its service.
 */
package com.jalrinia.android.tracker.core.internal;

import java.io.Serializable;

public enum PushProvider implements Serializable {
    GOOGLE("google");


    public final String value;


    PushProvider(String value) {

        this.value = value;
    }

    }
