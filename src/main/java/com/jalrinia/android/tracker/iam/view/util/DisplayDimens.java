/*
 * Computes screen and layout sizes in pixels and stores them in static fields, so every reader
 * sees the values from the most recently constructed instance. Raw metrics come from the display,
 * fixed margins and radii come from dimension resources, and the remaining sizes are derived from
 * these. The fields hold 0 until a DisplayDimens is constructed, and readers such as
 * BitmapLoader's density setting depend on that having happened first.
 */
package com.jalrinia.android.tracker.iam.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jalrinia.android.R;

import java.io.Serializable;

/**
 * POJO for holding information about current screen properties.
 */
public final class DisplayDimens implements Serializable {
    /**
     * These are static even though the class is Serializable, so their values are not written with
     * a serialized instance.
     */
    public static int screenHeight;
    public static int screenWidth;
    public static int screenDensity;

    public static int frameMargin;
    public static int skinnyMargin;
    public static int modalMargin;

    public static int bodyHeight;
    public static int contentWidth;

    public static int statusBarHeight;
    public static int scrollHeight;
    public static int buttonWidth;
    public static int textWidth;

    public static int maxBodyHeight;
    public static int modalWidth;
    public static int modalInnerWidth;
    public static int imageMaxHeight;
    public static int halfScreenHeight;

    public static int statusBarHeightRaw;
    public static int closeIconHeight;
    public static int scrollTextPadding;
    public static int skinnyHeaderPadding;
    public static int imagePadding;

    public static int cornerRadius;
    public static int cornerRadiusSmall;


    public DisplayDimens(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // densityDpi is a dots-per-inch bucket value, which BitmapLoader compares with
        // DisplayMetrics density constants.
        screenDensity = metrics.densityDpi;

        frameMargin = resources.getDimensionPixelSize(R.dimen.nextuser_iam_frame_margin);
        skinnyMargin = resources.getDimensionPixelSize(R.dimen.nextuser_iam_skinny_margin);
        modalMargin = resources.getDimensionPixelSize(R.dimen.nextuser_iam_modal_margin);

        closeIconHeight = resources.getDimensionPixelSize(R.dimen.nextuser_iam_close_icon_height);
        scrollTextPadding = resources.getDimensionPixelSize(R.dimen.nextuser_iam_scroll_text_padding);
        skinnyHeaderPadding = resources.getDimensionPixelSize(R.dimen.nextuser_iam_skinny_header_padding);
        imagePadding = resources.getDimensionPixelSize(R.dimen.nextuser_iam_image_padding);

        cornerRadius = resources.getDimensionPixelSize(R.dimen.nextuser_iam_corner_radius);
        cornerRadiusSmall = resources.getDimensionPixelSize(R.dimen.nextuser_iam_corner_radius_small);

        // Example: a 1920-pixel-tall screen gives bodyHeight 320, maxBodyHeight (1920 * 6) / 10 =
        // 1152 and halfScreenHeight 960. With a 1080-pixel-wide screen and a 16-pixel frameMargin,
        // contentWidth is 1048.
        bodyHeight = screenHeight / 6;
        contentWidth = screenWidth - (2 * frameMargin);

        // Looks up the platform's status bar dimension by name. If it is not found the id is 0,
        // and both status bar fields keep their previous values, which are 0 on the first
        // construction.
        int statusBarHeightResId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightResId);
            statusBarHeightRaw = statusBarHeight;
        }

        scrollHeight = bodyHeight - (2 * skinnyMargin);
        textWidth = contentWidth;
        // Uses integer division: with contentWidth 1048 and skinnyMargin 8, buttonWidth is 349 -
        // 24 = 325.
        buttonWidth = (contentWidth / 3) - (3 * skinnyMargin);
        maxBodyHeight = (screenHeight * 6) / 10;
        modalWidth = contentWidth;
        modalInnerWidth = modalWidth - (2 * modalMargin);

        //half of the allowed height minus one and a half modal margins
        imageMaxHeight = (maxBodyHeight / 2) - (modalMargin * 3 / 2);
        halfScreenHeight = screenHeight / 2;
    }
}
