package com.jalrinia.android.tracker.iam.view.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.util.StringUtil;

/**
 * Rounded backgrounds in the message's colours, for layouts that draw them in code.
 */
public final class Backgrounds {

    /**
     * The message's background color, white when it has none.
     */
    public static GradientDrawable forMainLayout(InAppMessageState state) {
        return rounded(state.inAppMessage.backgroundColor, Color.WHITE, DisplayDimens.cornerRadius);
    }

    /**
     * The message's close button color, the close button's grey when it has none.
     */
    public static GradientDrawable forArrowHolder(InAppMessageState state) {
        return rounded(state.inAppMessage.closeButtonColor, 0xFF9E9E9E, DisplayDimens.cornerRadiusSmall);
    }

    private static GradientDrawable rounded(String color, int fallbackColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StringUtil.isEmpty(color) ? fallbackColor : ViewUtils.parseColor(color));
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
