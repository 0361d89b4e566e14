/*
 * Full-screen form of the modal layout. It reuses the modal's header margins, close button action
 * and text placement, but sizes this view and the base layout to the display below the status bar.
 * The header is pinned to the top, and the image takes half the screen height, or all of it in the
 * simple image-led case. The footer goes at the bottom or is aligned with the image. Its five
 * placement hooks are final, and all sizes come from the shared DisplayDimens values.
 */
package com.jalrinia.android.tracker.iam.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgFooterView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgImageView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgMaxHeightView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgScrollView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgTextView;

public class InAppMsgFullLayout extends InAppMsgModalLayout {

    public InAppMsgFullLayout(Context context) {
        super(context);
    }

    public InAppMsgFullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caps the parent at the screen height with its scroll bars off. It then gives this view, not
     * the parent, parameters that match the parent with a top margin of the status bar height, so
     * the content starts below the bar.
     */
    @Override
    protected void setupParentMaxHeight(InAppMsgMaxHeightView maxHeightView) {
        maxHeightView.setMaxHeight(DisplayDimens.screenHeight);
        maxHeightView.setVerticalScrollBarEnabled(false);
        maxHeightView.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DisplayDimens.statusBarHeightRaw, 0, 0);
        setLayoutParams(params);
    }

    @Override
    protected final void setupBaseLayout(RelativeLayout baseLayout, InAppMessageState message) {
        // For example, a screen height of 1920 and a status bar height of 72 give a base height of
        // 1848, with the width set to the screen width.
        RelativeLayout.LayoutParams baseParams =
                (RelativeLayout.LayoutParams) baseLayout.getLayoutParams();

        // height fills the screen below the status bar, centering rule removed
        baseParams.height = DisplayDimens.screenHeight - DisplayDimens.statusBarHeightRaw;
        baseParams.width = DisplayDimens.screenWidth;
        baseParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        baseLayout.setLayoutParams(baseParams);
    }

     /**
      * Keeps the modal's margins or padding and the close button action from super, then adds a
      * rule that pins the header to the top of the base layout.
      */
     @Override
    protected final void setupHeader(LinearLayout headerLayout,
                                     InAppMsgTextView headerTextView,
                                     ImageButton headerCloseButton,
                                     InAppMessageState message) {
         super.setupHeader(headerLayout, headerTextView, headerCloseButton, message);

         RelativeLayout.LayoutParams headerParams =
                 (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();

         // header moved to top
         headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
         headerLayout.setLayoutParams(headerParams);
    }

    /**
     * Starts at half the screen height and full width. In the simple case the height becomes
     * MATCH_PARENT, with no margins and no BELOW rule. Otherwise the image goes below the header
     * when one was bound and gets modal margins on both sides and the bottom. Unlike the modal
     * version, it adds no imagePadding on the right and registers no layout listener to resize
     * this view.
     */
    @Override
    protected final void setupImage(RoundedCornersLayout imageContainer,
                                    InAppMsgImageView imageView,
                                    InAppMessageState message) {
        RelativeLayout.LayoutParams imageParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();

        imageParams.height = DisplayDimens.halfScreenHeight;
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // possible changes for only image layout
        if (isSimpleLayout(message)) {
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // content below header layout (header attached to top)
            if (headerLayout != null) {
                imageParams.addRule(RelativeLayout.BELOW, getHeaderContainerId());
            }
            imageParams.setMargins(DisplayDimens.modalMargin, 0,
                    DisplayDimens.modalMargin, DisplayDimens.modalMargin);
        }

        imageContainer.setLayoutParams(imageParams);
        imageContainer.setCornerRadius(DisplayDimens.cornerRadius);
    }

    @Override
    protected final void setupScrollView(InAppMsgScrollView scrollView,
                                         InAppMsgTextView titleTextView,
                                         InAppMsgTextView contentTextView,
                                         InAppMessageState message) {
        // Super places the text below the image or header with margins and sets the padding
        // between sections; this method then clears both centering rules and sets the same margins
        // again.
        super.setupScrollView(scrollView, titleTextView, contentTextView, message);

        RelativeLayout.LayoutParams scrollLayoutParams =
                (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

        // centering rules removed
        scrollLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        scrollLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

        scrollLayoutParams.setMargins(DisplayDimens.modalMargin, 0,
                DisplayDimens.modalMargin, DisplayDimens.modalMargin);

        scrollView.setLayoutParams(scrollLayoutParams);
    }

    /**
     * Does not call super. In the simple case the footer's bottom is aligned with the image
     * container. In every other case it is pinned to the bottom of its parent, the base layout,
     * with bottom gravity, so the buttons stay at the foot of the screen whether or not text is
     * shown.
     */
    @Override
    protected final void setupFooter(InAppMsgFooterView footerView, InAppMessageState message) {
        RelativeLayout.LayoutParams footerParams =
                (RelativeLayout.LayoutParams) footerView.getLayoutParams();

        // possible changes for only image layout
        if (isSimpleLayout(message)) {
            // constraint directly to image
            footerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.nextuser_iam_image_container);
        } else {
            // constraint to parent bottom, mind margin
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            footerView.setGravity(Gravity.BOTTOM);
        }

        footerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        footerParams.setMargins(DisplayDimens.modalMargin, 0,
                DisplayDimens.modalMargin, DisplayDimens.modalMargin);
        footerView.setLayoutParams(footerParams);
    }

    /**
     * A plain frame drawable replaces the modal's rounded one; bind tints it with the configured
     * background color.
     */
    @Override
    protected int getMainLayoutBackground() {
        return R.drawable.nextuser_iam_simple_frame_background;
    }
}
