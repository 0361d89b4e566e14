package com.jalrinia.android.tracker.iam.view.util;

/**
 * This helper can be used to observe visibility of software keyboard.
 */
public final class KeyboardVisibility {

    /**
     * Called only when the computed visibility flips, not on every layout pass.
     */
    public interface KeyboardListener {
        public void onKeyboardVisibilityChanged(boolean visible);
    }
}
