/*
 * A scroll view wrapping a title and a content InAppMsgTextView, both found by id and filled
 * section by section. fillSection writes text, click action, color, alignment and size into one
 * section. setupBetweenPadding then spaces the two sections only when both are visible. It depends
 * on visibility set earlier, because fillSection makes a section visible but skips it on empty
 * text, so the fills should run first.
 */
package com.jalrinia.android.tracker.iam.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.model.GravityMapper;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;
import com.jalrinia.android.util.StringUtil;

/**
 * This view represents scroll view with custom customizations - alignment, size, positions etc...
 */
public class InAppMsgScrollView extends ScrollView {

    public InAppMsgScrollView(Context context) {
        this(context, null);
    }

    public InAppMsgScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InAppMsgScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void fillSection(Section section, String text, String fontColor, int textAlignment, int fontSize, Runnable runnable) {
        // Empty or null text leaves the section entirely untouched, including the visibility it
        // had in the layout.
        if (StringUtil.isEmpty(text)) {
            return;
        }

        InAppMsgTextView inAppMsgTextView = getSectionView(section);
        inAppMsgTextView.setText(text);
        ViewUtils.setViewInteractive(inAppMsgTextView, true);
        ViewUtils.setClickAction(inAppMsgTextView, runnable);

        if (!StringUtil.isEmpty(fontColor)) {
            inAppMsgTextView.setTextColor(Color.parseColor(fontColor));
        }

        // Zero means "not set" for both alignment and fontSize. The mapped gravity is applied
        // twice: as layout gravity, which places the view in its LinearLayout parent, and as text
        // gravity inside the view. The cast assumes that parent is a LinearLayout.
        if (textAlignment != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inAppMsgTextView.getLayoutParams();
            int actualAlignment = GravityMapper.toGravity(textAlignment);
            params.gravity = actualAlignment;
            inAppMsgTextView.setLayoutParams(params);
            inAppMsgTextView.setGravity(actualAlignment);
        }

        if (fontSize != 0) {
            // fontSize is a dimension resource id, not a pixel value, and ViewUtils resolves it to
            // pixels.
            ViewUtils.setTextSizeFromResource(getContext(), inAppMsgTextView, fontSize);
        }
    }

    /**
     * padding becomes the content's top padding, in pixels, only when both sections are
     * visible. It also resets the content's other padding to 0.
     */
    public void setupBetweenPadding(int padding) {
        InAppMsgTextView headerView = getSectionView(Section.TITLE);
        // VISIBLE here usually comes from fillSection, which calls setViewInteractive.
        if (headerView.getVisibility() == VISIBLE && getSectionView(Section.CONTENT).getVisibility() == VISIBLE) {
            getSectionView(Section.CONTENT).setPadding(0, padding, 0, 0);
        }
    }

    public final InAppMsgTextView getSectionView(Section section) {
        switch (section) {
            case TITLE:
                return (InAppMsgTextView) findViewById(R.id.nextuser_iam_secondary_header);
            case CONTENT:
                return (InAppMsgTextView) findViewById(R.id.nextuser_iam_text);
            default:
                // Reached only if Section gains a constant that has no case above.
                throw new UnsupportedOperationException("Not implemented view" + section.name() + "inside content container...");
        }
    }

    public enum Section {
        TITLE,
        CONTENT
    }
}
