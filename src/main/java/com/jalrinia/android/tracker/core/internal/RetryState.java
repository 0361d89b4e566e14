package com.jalrinia.android.tracker.core.internal;

/**
 * Plain mutable holder for retry bookkeeping; nothing here validates or bounds the fields.
 */
public final class RetryState {
    public int attempts;
    public boolean retryable;
    public int maxAttempts;
    public String reason;
}
