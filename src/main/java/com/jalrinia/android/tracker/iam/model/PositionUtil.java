package com.jalrinia.android.tracker.iam.model;

import android.view.Gravity;

/**
 * Maps a layout position to a vertical Gravity: 1 is top, 3 is bottom, and any other value
 * (2 in the JSON) is center.
 */
public final class PositionUtil {

    public static int toGravity(int position) {
        switch (position) {
            case 1:
                return Gravity.TOP;
            case 3:
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }
}
