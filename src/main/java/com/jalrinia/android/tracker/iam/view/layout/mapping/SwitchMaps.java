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
            indices[LayoutType.MODAL - 1] = 1;
            indices[LayoutType.FULL - 1] = 2;
            indices[LayoutType.SKINNY - 1] = 3;
        }
    }
}
