package com.jalrinia.android.tracker.iam.model;

import android.view.Gravity;

/**
 * Maps a text alignment to a horizontal Gravity: 2 is center, 3 is end, and any other value
 * (1 in the JSON) is start.
 */
public final class GravityMapper {

    public static int toGravity(int alignment) {
        switch (alignment) {
            case 2:
                return Gravity.CENTER_HORIZONTAL;
            case 3:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
