package com.jalrinia.android.tracker.iam.model;

/**
 * Layout of a message: MODAL, FULL screen or SKINNY banner.
 * Plain int constants, like InAppMsgFooterView.ButtonIndex. values() returns a copy.
 */
public final class LayoutType {
    public static final int MODAL = 1;
    public static final int FULL = 2;
    public static final int SKINNY = 3;
    private static final int[] VALUES = {MODAL, FULL, SKINNY};

    public static int[] values() {
        return VALUES.clone();
    }
}
