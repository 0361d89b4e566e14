/*
 * Holds a push provider with its token as plain mutable fields.
 */
package com.jalrinia.android.tracker.core.internal;

public final class PushRegistration {
    public PushProvider provider;
    public String token;
}
