package com.jalrinia.android.tracker.iam.view.layout.mapping;

import com.jalrinia.android.tracker.iam.model.LayoutType;

public final class SwitchMaps {

    // Case index for each LayoutType constant, looked up by (constant - 1)
    public static final class LayoutTypeCases {
        /**
         * Sized by the number of LayoutType values. Slots never assigned stay 0.
         */
        public static final int[] indices = new int[LayoutType.values().length];

        static {
            // Each assignment is guarded separately, so a missing constant leaves only its own
            // slot at 0.
            try {
                indices[LayoutType.FIRST - 1] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[LayoutType.SECOND - 1] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[LayoutType.THIRD - 1] = 3;
            } catch (NoSuchFieldError e) {
            }
        }
    }
}
