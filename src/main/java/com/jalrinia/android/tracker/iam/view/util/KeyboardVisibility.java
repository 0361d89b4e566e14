package com.jalrinia.android.tracker.iam.view.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jalrinia.android.util.UIUtil;

/**
 * This helper can be used to observe visibility of software keyboard.
 */
public final class KeyboardVisibility {

    /**
     * Observes layout passes of the activity's content view for as long as that view lives.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activity, contentView, listener));
    }

    /**
     * Called only when the computed visibility flips, not on every layout pass.
     */
    public interface KeyboardListener {
        public void onKeyboardVisibilityChanged(boolean visible);
    }

    /**
     * Listens on layout changes and calculates visibility state of the keyboard.
     * On visibility changes, listener is notified.
     */
    public static final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Rect rect;
        private final int threshold;

        private boolean keyboardVisible;

        final Activity activity;
        final View view;
        final KeyboardListener listener;

        public LayoutListener(Activity activity, View view, KeyboardListener listener) {
            this.activity = activity;
            this.view = view;
            this.listener = listener;

            this.rect = new Rect();
            // The 100 dp threshold is converted once at construction and not recomputed afterwards.
            this.threshold = Math.round(UIUtil.convertDpToPx(this.activity, 100.0F));
            this.keyboardVisible = false;
        }

        @Override
        public final void onGlobalLayout() {
            // The visible frame shrinks when the keyboard covers part of the window, while the root
            // view height does not. Their difference is the hidden height.
            view.getWindowVisibleDisplayFrame(rect);

            int rectHeight = rect.height();
            int rootViewHeight = view.getRootView().getHeight();

            boolean previousVisibility = keyboardVisible;
            // Only a gap above the threshold counts as an open keyboard. The flag starts false, so a
            // keyboard already open at the first layout is reported once as visible.
            keyboardVisible = (rootViewHeight - rectHeight) > threshold;

            // Repeated layouts with an unchanged state produce no callback.
            if (previousVisibility == keyboardVisible) {
                return;
            }
            listener.onKeyboardVisibilityChanged(keyboardVisible);
        }
    }
}
