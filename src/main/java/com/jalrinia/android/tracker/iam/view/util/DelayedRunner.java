package com.jalrinia.android.tracker.iam.view.util;

import android.os.Handler;
import android.os.Looper;

/**
 * This class can execute actions after delay.
 */
public final class DelayedRunner {

    /**
     * Bound to the main looper, so posted actions run on the UI thread whichever thread posts
     * them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingAction;
    public Completion callback;

    public interface Completion {
        void onComplete();
    }
}
