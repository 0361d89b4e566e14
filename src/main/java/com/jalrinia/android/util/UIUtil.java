/*
 * Converts density-independent pixels to pixels with the current display metrics; 10 dp at density
 * 2.0 gives 20 px.
 */
package com.jalrinia.android.util;

import android.content.Context;
import android.util.TypedValue;

public final class UIUtil {

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
