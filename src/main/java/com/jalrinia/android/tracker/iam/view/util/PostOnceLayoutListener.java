/*
 * A layout listener that posts its runnable to the main thread on the first global layout after
 * registration and ignores every later layout.
 */
package com.jalrinia.android.tracker.iam.view.util;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

/**
 * Helper class for executing code only once.
 */
public final class PostOnceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Handler handler;
    private Runnable pendingAction;

    public PostOnceLayoutListener(Runnable runnable) {
        handler = new Handler(Looper.getMainLooper());
        pendingAction = runnable;
    }

    @Override
    public void onGlobalLayout() {
        if (pendingAction != null) {
            // Posting instead of running directly defers the action until after the current layout
            // callback. Clearing the field turns later layouts into no-ops, although the listener
            // stays registered.
            handler.post(pendingAction);
            pendingAction = null;
        }
    }
}
