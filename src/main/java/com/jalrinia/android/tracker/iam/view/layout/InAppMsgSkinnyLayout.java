/*
 * Lays out a compact in-app message with a fixed-height body, an optional image on the left, a
 * scrolling text area, and an arrow-shaped close holder on one side. The hooks overridden from
 * InAppMsgContentLayout only change layout params, visibility, padding and backgrounds of the
 * views they receive, driven by the InAppMessageState flags. The id getters name the header layout
 * to inflate, the close button and the header container, and setupScrollView reuses
 * getHeaderContainerId to keep the text left of the arrow holder. setupParentMaxHeight reads the
 * inherited message field to choose whether the message sits at the top or bottom of its frame.
 */
package com.jalrinia.android.tracker.iam.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.model.PositionUtil;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgImageView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgMaxHeightView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgScrollView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgTextView;
import com.jalrinia.android.tracker.iam.view.util.Backgrounds;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;

public class InAppMsgSkinnyLayout extends InAppMsgContentLayout {
    public InAppMsgSkinnyLayout(Context context) {
        super(context);
    }
    
    public InAppMsgSkinnyLayout(Context context, AttributeSet attrs) {
        // Unlike the one-argument constructor, this one passes the centered layout style to the
        // base class.
        super(context, attrs, R.style.nextuser_iam_CenteredLayout);
    }

    @Override
    protected final void setupBaseLayout(RelativeLayout mainLayout, InAppMessageState iamLayoutConfig) {
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // An unframed layout spans the full width, and a framed one is narrowed to contentWidth
        // below.
        mainLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The body height is fixed here, while setupParentMaxHeight caps the outer parent at the
        // same bodyHeight.
        mainLayoutParams.height = DisplayDimens.bodyHeight;

        // Framed messages get the frame background and the narrower content width. Unframed ones
        // get no background here and are inset by skinnyMargin on all four sides instead.
        if (iamLayoutConfig.isFramed()) {
            ViewUtils.setBackground(mainLayout, Backgrounds.forMainLayout(iamLayoutConfig));
            mainLayoutParams.width = DisplayDimens.contentWidth;
        } else {
            mainLayout.setPadding(DisplayDimens.skinnyMargin, DisplayDimens.skinnyMargin, DisplayDimens.skinnyMargin, DisplayDimens.skinnyMargin);
        }
        // The modified params are set back on the view so the new width, height and padding take
        // effect in the next layout pass.
        mainLayout.setLayoutParams(mainLayoutParams);
    }

    @Override
    protected final void setupHeader(LinearLayout headerView, InAppMsgTextView headerTextView, ImageButton arrowButton, InAppMessageState iamLayoutConfig) {
        // The header text stays hidden. The close id this layout reports is the arrow close
        // button.
        if (headerTextView != null) {
            headerTextView.setVisibility(View.GONE);
        }
        // When headerOnRight is false, no rule is added, so the header keeps whatever position its
        // layout resource gives it.
        if (iamLayoutConfig.headerOnRight) {
            RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            headerView.setLayoutParams(headerLayoutParams);
        }
        // The button itself is hidden and its holder, looked up in this layout, is shown with a
        // background from the config, so the holder is the visible close area.
        if (arrowButton != null) {
            ViewUtils.setVisible(arrowButton, false);
            LinearLayout arrowHolder = findViewById(R.id.nextuser_iam_header_arrow_holder);
            ViewUtils.setVisible(arrowHolder, true);
            ViewUtils.setBackground(arrowHolder, Backgrounds.forArrowHolder(iamLayoutConfig));
        }
    }

    @Override
    protected int getCloseButtonIdentifier() {
        return R.id.nextuser_iam_arrow_close_button;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.nextuser_iam_header_close_arrow;
    }

    @Override
    protected int getHeaderContainerId() {
        return R.id.nextuser_iam_header_arrow_holder;
    }

    @Override
    protected int getMainLayoutBackground() {
        return R.drawable.nextuser_iam_simple_frame_background;
    }

    @Override
    protected final void setupImage(RoundedCornersLayout imageContainer, InAppMsgImageView imageView, InAppMessageState iamLayoutConfig) {
        RelativeLayout.LayoutParams imageContainerLayoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        // By default the image box is a square with scrollHeight on each side, centered in the
        // main layout.
        imageContainerLayoutParams.width = DisplayDimens.scrollHeight;
        imageContainerLayoutParams.height = DisplayDimens.scrollHeight;
        imageContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        imageContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        // An image with no text fills the whole main layout, and FIT_XY stretches the image to
        // that box without keeping its aspect ratio. Otherwise the square is pinned to the left
        // with a skinnyMargin gap on its right before the text.
        if (iamLayoutConfig.hasImage && !iamLayoutConfig.hasText()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            imageContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            imageContainerLayoutParams.setMargins(0, 0, DisplayDimens.skinnyMargin, 0);
        }
        imageContainer.setLayoutParams(imageContainerLayoutParams);
        // The container clips its children to this radius in RoundedCornersLayout.dispatchDraw.
        imageContainer.setCornerRadius(DisplayDimens.cornerRadius);
    }

    @Override
    protected final void setupScrollView(InAppMsgScrollView scrollView, InAppMsgTextView titleTV, InAppMsgTextView messageTV, InAppMessageState iamLayoutConfig) {
        RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        scrollViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        // The text is kept left of the arrow holder, and also right of the image only when one is
        // present. Without an image, it can use the space from the left edge up to the holder.
        scrollViewLayoutParams.addRule(RelativeLayout.LEFT_OF, getHeaderContainerId());
        scrollViewLayoutParams.setMargins(0, 0, DisplayDimens.skinnyMargin, 0);
        if (iamLayoutConfig.hasImage) {
            scrollViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.nextuser_iam_image_container);
        }
        // Sets scrollTextPadding as the between padding, and the vertical scroll bar is switched
        // off below.
        scrollView.setupBetweenPadding(DisplayDimens.scrollTextPadding);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setupParentMaxHeight(InAppMsgMaxHeightView parent) {
        // Full width and wrapping its content, but capped at bodyHeight by setMaxHeight below.
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The message position becomes a Gravity value that places the capped parent within its
        // FrameLayout.
        int gravity = PositionUtil.toGravity(message.layout.position);
        parentLayoutParams.gravity = gravity;
        // only a top-aligned view gets the top margin
        parentLayoutParams.setMargins(0, gravity == Gravity.TOP ? DisplayDimens.statusBarHeight : 0, 0, 0);
        parent.setLayoutParams(parentLayoutParams);
        // With WRAP_CONTENT height, short content stays small, and tall content stops growing at
        // bodyHeight.
        parent.setMaxHeight(DisplayDimens.bodyHeight);
    }


}
