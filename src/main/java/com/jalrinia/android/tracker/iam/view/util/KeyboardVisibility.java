package com.jalrinia.android.tracker.iam.view.util;

import android.app.Activity;
import android.view.View;

/**
 * This helper can be used to observe visibility of software keyboard.
 */
public final class KeyboardVisibility {

    /**
     * Observes layout passes of the activity's content view for as long as that view lives.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibility$1(activity, contentView, listener));
    }

    /**
     * Called only when the computed visibility flips, not on every layout pass.
     */
    public interface KeyboardListener {
        public void onKeyboardVisibilityChanged(boolean visible);
    }
}
