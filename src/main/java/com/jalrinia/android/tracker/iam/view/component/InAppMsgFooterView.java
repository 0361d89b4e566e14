/*
 * A footer layout holding two InAppMsgButtonView children, which are looked up by resource id.
 * bindButton fills one of them from a ButtonConfig: its text, an optional text color, the colors
 * of both states of its background selector, and a click action. The buttons must already be
 * inflated inside this layout before bindButton is called, since they are found with findViewById.
 * ButtonIndex supplies the accepted index values, 1 and 2.
 */
package com.jalrinia.android.tracker.iam.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.model.ButtonConfig;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;
import com.jalrinia.android.util.StringUtil;

/**
 * This view represents footer of message including two buttons.
 */
public class InAppMsgFooterView extends LinearLayout {

    public InAppMsgFooterView(Context context) {
        this(context, null);
    }

    public InAppMsgFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InAppMsgFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindButton(int index, ButtonConfig buttonConfig, Runnable runnable) {
        // A null config leaves the button untouched, so it keeps the visibility and clickability
        // the layout gave it.
        if (buttonConfig == null) {
            return;
        }

        InAppMsgButtonView buttonView;
        switch (index) {
            case ButtonIndex.ONE:
                buttonView = (InAppMsgButtonView) findViewById(R.id.nextuser_iam_button_one);
                break;
            case ButtonIndex.TWO:
                buttonView = (InAppMsgButtonView) findViewById(R.id.nextuser_iam_button_two);
                break;
            default:
                // Any index other than 1 or 2, including 0, throws instead of leaving buttonView
                // unset.
                throw new UnsupportedOperationException("Iam buttons view contains just two buttons.");
        }

        buttonView.setText(buttonConfig.getText());

        if (!StringUtil.isEmpty(buttonConfig.getTextColor())) {
            // Color.parseColor throws IllegalArgumentException on an unparsable string, and unlike
            // the background colors below it is not wrapped.
            buttonView.setTextColor(Color.parseColor(buttonConfig.getTextColor()));
        }

        // The casts assume the button background is a StateListDrawable whose first two children
        // are GradientDrawables. Any other background would fail here with ClassCastException.
        StateListDrawable drawable = (StateListDrawable) buttonView.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = ((DrawableContainer.DrawableContainerState) drawable.getConstantState());
        Drawable[] children = drawableContainerState.getChildren();

        // Child 0 takes the unselected color and child 1 the normal background color. An empty
        // config value falls back to the library's color resource for that state.
        GradientDrawable gradientDrawable = (GradientDrawable) children[0];
        gradientDrawable.setColor(!StringUtil.isEmpty(buttonConfig.unselectedBackgroundColor) ? ViewUtils.parseColor(buttonConfig.unselectedBackgroundColor) : ContextCompat.getColor(getContext(), R.color.nextuser_button_iam_background_unselected));

        gradientDrawable = (GradientDrawable) children[1];
        gradientDrawable.setColor(!StringUtil.isEmpty(buttonConfig.backgroundColor) ? ViewUtils.parseColor(buttonConfig.backgroundColor) : ContextCompat.getColor(getContext(), R.color.nextuser_button_iam_background));

        ViewUtils.setClickAction(buttonView, runnable);
        // Makes the bound button visible, clickable and focusable. Buttons that are never bound
        // keep the state set in the layout.
        ViewUtils.setViewInteractive(buttonView, true);
    }

    public static final class ButtonIndex {
        public static final int ONE = 1;
        public static final int TWO = 2;
        private static final int[] VALUES = {ONE, TWO};

        public static int[] values() {
            // Returns a copy, so callers cannot alter the shared array.
            return VALUES.clone();
        }
    }
}
