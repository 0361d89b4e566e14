package com.jalrinia.android.tracker.iam.view.layout;

import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;

/**
 * Fills a message layout from an InAppMessageState. Binding can fail with InAppMessageException.
 */
public interface LayoutBinder {
    /**
     * Receives the action chosen in the layout.
     */
    interface Callback {
        void accept(InAppMsgAction inAppMsgAction);
    }

    void bind(InAppMessageState iamLayoutConfig) throws InAppMessageException;
}
