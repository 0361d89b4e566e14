package com.jalrinia.android.tracker.iam.view.util;

/**
 * Notifies the completion callback, if one is set.
 */
public final class DelayedRunner$1 implements Runnable {

    final DelayedRunner runner;
    final DelayedRunner.Completion completion;

    public DelayedRunner$1(DelayedRunner runner, DelayedRunner.Completion completion) {
        this.runner = runner;
        this.completion = completion;
    }


    /**
     * With a null completion, running this does nothing.
     */
    @Override
    public final void run() {
        if (completion != null) completion.onComplete();
    }
}
