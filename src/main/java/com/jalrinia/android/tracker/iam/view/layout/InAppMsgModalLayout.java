/*
 * Centered, dialog-style layout for in-app messages. It fills every placement hook that the
 * content and footer layouts leave open, stacking header, image, scrolling text and buttons with
 * RelativeLayout rules. Most hooks branch on isSimpleLayout, the image-led case. There the header
 * gets padding instead of margins, and once the image container is laid out, this view's size is
 * set to the image's size. The parent gets a fixed modal width, center gravity and a height cap,
 * and the full-screen layout overrides these hooks for its own sizes.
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
import com.jalrinia.android.tracker.iam.view.util.InteractionRunnables;
import com.jalrinia.android.tracker.iam.view.util.PostOnceLayoutListener;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgFooterView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgImageView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgMaxHeightView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgScrollView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgTextView;

public class InAppMsgModalLayout extends InAppMsgFooterLayout {

    public InAppMsgModalLayout(Context context) {
        super(context);
    }

    public InAppMsgModalLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.nextuser_iam_CenteredLayout);
    }

    /**
     * The parent gets the modal width, center gravity and a body height cap. Its right margin is
     * frameMargin minus imagePadding, the same imagePadding that the header and image add on their
     * right; for example, frameMargin 24 and imagePadding 4 give 24 on the left and 20 on the
     * right.
     */
    @Override
    protected void setupParentMaxHeight(InAppMsgMaxHeightView maxHeightView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayDimens.frameMargin, 0,
                DisplayDimens.frameMargin - DisplayDimens.imagePadding, 0);

        params.width = DisplayDimens.modalWidth;
        params.gravity = Gravity.CENTER;
        maxHeightView.setLayoutParams(params);
        maxHeightView.setMaxHeight(DisplayDimens.maxBodyHeight);
    }

    /**
     * Leaves the base layout with the params it was inflated with; only the full-screen layout
     * resizes it.
     */
    @Override
    protected void setupBaseLayout(RelativeLayout baseLayout, InAppMessageState message) {
    }

    /**
     * True for an image-only message, or for one with an image, no text, no header text, buttons,
     * and buttons set to show over the image. For example, an image with buttons over it and no
     * text is simple, while the same with a title is not. The second case does not check for a
     * close button.
     */
    protected static boolean isSimpleLayout(InAppMessageState message) {
        return (message.isImageOnly() ||
                (message.hasImage && !message.hasText() && !message.hasHeader
                        && message.hasButtons && message.inAppMessage.buttonsOverImage));
    }

    /**
     * In the simple case the header keeps its layout params and gets only padding; otherwise it
     * gets margins. Both branches add imagePadding on the right. A bound close button gets the
     * secondary action, while the header text and image carry the primary one.
     */
    @Override
    protected void setupHeader(LinearLayout headerLayout,
                               InAppMsgTextView headerTextView,
                               ImageButton headerCloseButton,
                               InAppMessageState message) {
        // In the non-simple branch, for example, skinnyMargin 8 and imagePadding 4 give a right
        // margin of 12.
        if (!isSimpleLayout(message)) {
            RelativeLayout.LayoutParams headerParams =
                    (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();

            // extra margin to compensate close button padding
            headerParams.setMargins(DisplayDimens.modalMargin, DisplayDimens.skinnyMargin,
                    DisplayDimens.skinnyMargin + DisplayDimens.imagePadding, DisplayDimens.skinnyMargin);
            headerLayout.setLayoutParams(headerParams);
        } else {
            /* extra margin to compensate close button padding,
                but also due to closeButton *may* be overlapping on top of image
            */
            headerLayout.setPadding(0, DisplayDimens.skinnyMargin,
                    DisplayDimens.skinnyMargin + DisplayDimens.imagePadding, 0);
        }

        // apply secondary click action on close button
        if (headerCloseButton != null) {
            ViewUtils.setClickAction(headerCloseButton, InteractionRunnables.createSecondaryAction(message));
        }
    }

    /**
     * Starts with full width and height. In the simple case those stay, and a listener is added on
     * global layout that copies the image container's measured width and height into this view's
     * own params. Otherwise the image goes below the header when one was bound, is capped at
     * imageMaxHeight and gets a right margin that includes imagePadding.
     */
    @Override
    protected void setupImage(final RoundedCornersLayout imageContainer,
                              InAppMsgImageView imageView,
                              InAppMessageState message) {
        RelativeLayout.LayoutParams imageParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();

        imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // possible changes for only image layout
        if (isSimpleLayout(message)) {
            // change then when frame layout is known
            imageContainer.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new PostOnceLayoutListener(new Runnable() {
                        @Override
                        public final void run() {
                            // These are this view's own params, read when the runnable runs, so
                            // the cast needs this view to hold FrameLayout params at that time.
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) getLayoutParams();
                            frameParams.width = imageContainer.getWidth();
                            frameParams.height = imageContainer.getHeight();
                            setLayoutParams(frameParams);
                        }
                    }));
        } else {
            // content below header layout (header attached to top)
            if (headerLayout != null) {
                imageParams.addRule(RelativeLayout.BELOW, getHeaderContainerId());
            }
            imageParams.height = DisplayDimens.imageMaxHeight;

            /* image shifted by extra margin right to compensate close button padding,
                but also due to closeButton *may* be overlapping on top of image
            */
            imageParams.setMargins(DisplayDimens.modalMargin, 0,
                    DisplayDimens.modalMargin + DisplayDimens.imagePadding, DisplayDimens.modalMargin);
        }

        imageContainer.setLayoutParams(imageParams);
        imageContainer.setCornerRadius(DisplayDimens.cornerRadius);
    }

    /**
     * The text goes below the image container when there is an image and below the header
     * container otherwise, with modal margins on the sides and bottom; scrollTextPadding is passed
     * to the scroll view as the padding between its sections.
     */
    @Override
    protected void setupScrollView(InAppMsgScrollView scrollView,
                                   InAppMsgTextView titleTextView,
                                   InAppMsgTextView contentTextView,
                                   InAppMessageState message) {
        RelativeLayout.LayoutParams scrollLayoutParams =
                (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

        // below header (and maybe image)
        if (message.hasImage) {
            scrollLayoutParams.addRule(RelativeLayout.BELOW, R.id.nextuser_iam_image_container);
        } else {
            scrollLayoutParams.addRule(RelativeLayout.BELOW, getHeaderContainerId());
        }

        scrollLayoutParams.setMargins(DisplayDimens.modalMargin, 0,
                DisplayDimens.modalMargin, DisplayDimens.modalMargin);

        scrollView.setupBetweenPadding(DisplayDimens.scrollTextPadding);
        scrollView.setLayoutParams(scrollLayoutParams);
    }


    /**
     * Placement in three cases: with text, the footer goes below the scroll view; with no text and
     * buttons over the image, its bottom is aligned with the image container so the bar lies on
     * the image; otherwise it goes below the image. this.message is the same state that bind
     * stored before the footer was bound.
     */
    @Override
    protected void setupFooter(InAppMsgFooterView footerView, InAppMessageState message) {
        RelativeLayout.LayoutParams footerParams =
                (RelativeLayout.LayoutParams) footerView.getLayoutParams();

        // may vary depending on configuration, position below specific widget
        if (message.hasText()) {
            footerParams.addRule(RelativeLayout.BELOW, R.id.nextuser_iam_scroll_view);
        } else if(this.message.inAppMessage.buttonsOverImage) {
            footerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.nextuser_iam_image_container);
        } else {
            footerParams.addRule(RelativeLayout.BELOW, R.id.nextuser_iam_image_container);
        }

        footerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        footerParams.setMargins(DisplayDimens.modalMargin, 0,
                DisplayDimens.modalMargin, DisplayDimens.modalMargin);
        footerView.setLayoutParams(footerParams);
    }

    /**
     * The header layout and its container and close button ids below are the regular ones, which
     * the full-screen layout inherits; it overrides only the background drawable.
     */
    @Override
    protected int getCloseButtonIdentifier() {
        return R.id.nextuser_iam_regular_close_button;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.nextuser_iam_header_close_regular;
    }

    @Override
    protected int getHeaderContainerId() {
        return R.id.nextuser_iam_header_regular_holder;
    }

    @Override
    protected int getMainLayoutBackground() {
        return R.drawable.nextuser_iam_rounded_corners_frame_background;
    }
}
