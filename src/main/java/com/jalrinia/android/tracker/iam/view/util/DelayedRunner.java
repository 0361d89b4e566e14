/*
 * Holds a main-thread Handler, a pending action and a completion callback in public fields, for
 * other code to schedule delayed work. CompletionNotifier is a Runnable that, when run, calls its
 * completion if that completion is not null.
 */
package com.jalrinia.android.tracker.iam.view.util;

import android.os.Handler;
import android.os.Looper;

/**
 * This class can execute actions after delay.
 */
public final class DelayedRunner {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * created this object.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingAction;
    public Completion callback;

    public interface Completion {
        void onComplete();
    }

    /**
     * Notifies the completion callback, if one is set.
     */
    public static final class CompletionNotifier implements Runnable {

        final DelayedRunner runner;
        final Completion completion;

        public CompletionNotifier(DelayedRunner runner, Completion completion) {
            this.runner = runner;
            this.completion = completion;
        }


        @Override
        public final void run() {
            // With a null completion, run does nothing.
            if (completion != null) completion.onComplete();
        }
    }
}
