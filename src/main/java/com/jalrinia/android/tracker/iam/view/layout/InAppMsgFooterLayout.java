/*
 * Adds an optional button bar to the content binding. After the parent bind has checked the state
 * and filled header, image and text, this layout inflates a footer into the base layout and binds
 * up to two buttons. bind is final, so every subclass keeps the order of content first and footer
 * second, and setupFooter runs last, when it can place the footer against views that are already
 * bound.
 */
package com.jalrinia.android.tracker.iam.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.ButtonConfig;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.util.InteractionRunnables;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgFooterView;

import java.util.List;

public abstract class InAppMsgFooterLayout extends InAppMsgContentLayout{

    /**
     * Null when the message has no buttons.
     */
    private InAppMsgFooterView footerView;

    public InAppMsgFooterLayout(Context context) {
        super(context);
    }

    public InAppMsgFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void bind(InAppMessageState message) throws InAppMessageException {
        super.bind(message);

        // footer
        footerView = message.hasButtons ? bindFooter(baseLayout, message, inflater) : null;

        if (footerView != null) {
            setupFooter(footerView, message);
        }
    }

    /**
     * Only the first two entries of the button list are bound, and any further entries are
     * ignored; an empty list makes get(0) throw IndexOutOfBoundsException. The footer is looked up
     * across this whole view after it is inflated into the base layout.
     */
    private InAppMsgFooterView bindFooter(RelativeLayout baseLayout,
                                              InAppMessageState message,
                                              LayoutInflater inflater) {

        inflater.inflate(R.layout.nextuser_iam_buttons_bar, baseLayout);
        InAppMsgFooterView footerView =
                (InAppMsgFooterView) findViewById(R.id.nextuser_iam_buttons_bar);

        List<ButtonConfig> buttons = message.inAppMessage.content.buttons;

        //first button
        ButtonConfig first = buttons.get(0);
        // Choosing the action: when hasButtonActions is false the action argument is null;
        // otherwise the button's own action is used, or the default action when that is null. For
        // example, a first action that is set and a null second action give the first button its
        // own action and the second button the default action.
        Runnable firstButtonRunnable = InteractionRunnables.createAction(
                (!message.hasButtonActions)
                    ? null
                    : (message.getButtonActions().firstButtonAction != null)
                        ? message.getButtonActions().firstButtonAction
                        : message.getDefaultAction(),
                message.callback);
        footerView.bindButton(InAppMsgFooterView.ButtonIndex.ONE, first, firstButtonRunnable);

        //second button
        if (buttons.size() > 1) {
            ButtonConfig second = buttons.get(1);
            Runnable secondButtonRunnable = InteractionRunnables.createAction(
                    (!message.hasButtonActions)
                        ? null
                        : (message.getButtonActions().secondButtonAction != null)
                            ? message.getButtonActions().secondButtonAction
                            : message.getDefaultAction(),
                    message.callback);
            footerView.bindButton(InAppMsgFooterView.ButtonIndex.TWO, second, secondButtonRunnable);
        }

        ViewUtils.setViewInteractive(footerView, false);
        return footerView;
    }

    protected abstract void setupFooter(InAppMsgFooterView footerView, InAppMessageState message);
}
