/*
 * Builds click Runnables for in-app message views, each passing an InAppMsgAction to the
 * LayoutBinder.Callback held in the message state. The primary action comes from the state itself.
 * The secondary action comes from the state's content only when secondary actions are enabled, and
 * is null otherwise.
 */
package com.jalrinia.android.tracker.iam.view.util;

import com.jalrinia.android.tracker.iam.exception.MissingListenerException;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.layout.LayoutBinder;

public final class InteractionRunnables {

    public static Runnable createPrimaryAction(InAppMessageState state) {
        InAppMsgAction action = state.getPrimaryAction();
        return createAction(action, state.callback);
    }

    public static Runnable createSecondaryAction(InAppMessageState state) {
        InAppMsgAction action = null;
        // When secondary actions are disabled, a Runnable is still returned, and it reports a null
        // action.
        if (state.secondaryActionEnabled) {
            action = state.getContent().action;
        }
        return createAction(action, state.callback);
    }

    public static Runnable createAction(InAppMsgAction action, LayoutBinder.Callback callback) {
        // The callback is checked when the Runnable is created, so a missing listener fails while
        // views are being bound rather than on the first click.
        if (callback == null) {
            throw new MissingListenerException("Please provide an interaction listener... ");
        }
        return new Runnable() {
            @Override
            public void run() {
                // The action may be null and is passed on as it is, leaving the callback to decide
                // what a null action means.
                callback.accept(action);
            }
        };
    }
}
