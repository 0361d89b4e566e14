package com.jalrinia.android.tracker.iam.view.layout;

import com.jalrinia.android.tracker.iam.exception.InAppMsgException;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.view.LayoutConfig;

/**
 * Fills a message layout from a LayoutConfig. Binding can fail with InAppMsgException.
 */
public interface LayoutBinder {
    /**
     * Receives the action chosen in the layout.
     */
    interface Callback {
        void accept(InAppMsgAction inAppMsgAction);
    }

    void bind(LayoutConfig iamLayoutConfig) throws InAppMsgException;
}
