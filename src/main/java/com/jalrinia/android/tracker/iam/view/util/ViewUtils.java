/*
 * Static helpers shared by the message views for coloring drawables, parsing colors, wiring click
 * actions, and setting visibility and text size. Most of them return silently on a null view or
 * drawable, so callers may pass the result of a lookup that found nothing. setBackground and
 * setVisible do not check for null.
 */
package com.jalrinia.android.tracker.iam.view.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.util.StringUtil;

/**
 * Frequently used routines.
 */
public final class ViewUtils {

    public static void tintDrawable(Drawable drawable, String color, int fallbackColor) {
        if (drawable == null) {
            return;
        }

        // An empty color string uses the fallback. A non-empty but unparsable string throws
        // NUUncheckedException from parseColor instead of falling back.
        int parsedColor = StringUtil.isEmpty(color) ? fallbackColor : parseColor(color);

        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            // A parsed value of 0, which is fully transparent black such as "#00000000", is also
            // replaced by the fallback.
            if (parsedColor != 0) {
                gradientDrawable.setColor(parsedColor);
            } else {
                gradientDrawable.setColor(fallbackColor);
            }
        } else {
            if (parsedColor != 0) {
                // Other drawables are tinted by multiplying their pixels with the color, so white
                // areas take the color exactly and dark areas stay dark.
                drawable.setColorFilter(parsedColor, PorterDuff.Mode.MULTIPLY);
            } else {
                drawable.setColorFilter(fallbackColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception colorException) {
            // Any parse failure, including a null string, becomes NUUncheckedException carrying
            // the offending text.
            throw new NUUncheckedException("Un-parsable color:" + color);
        }
    }

    public static void setClickAction(View view, final Runnable action) {
        // A null action leaves any existing click listener on the view in place.
        if (action == null || view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    public static void setViewInteractive(View view, boolean value) {
        if (view == null) {
            return;
        }
        // Always makes the view visible, even when value is false, so this method cannot hide a
        // view.
        view.setVisibility(View.VISIBLE);
        view.setClickable(value);
        view.setFocusable(value);
    }

    public static void setTextSizeFromResource(Context context, TextView textView, int textSizeRes) {
        if (textView == null || context == null) {
            return;
        }
        // getDimension already converts the resource to pixels, which is why the pixel unit is
        // used here; passing the result as sp would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeRes));
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * False hides the view with GONE, so it takes no space in the layout.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
