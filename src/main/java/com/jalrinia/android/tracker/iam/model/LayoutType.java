package com.jalrinia.android.tracker.iam.model;

/**
 * Layout of a message: FIRST is the modal, SECOND the full screen and THIRD the skinny banner.
 * Plain int constants, like InAppMsgFooterView.ButtonIndex. values() returns a copy.
 */
public final class LayoutType {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    private static final int[] VALUES = {FIRST, SECOND, THIRD};

    public static int[] values() {
        return VALUES.clone();
    }
}
