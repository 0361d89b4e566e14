package com.jalrinia.android.tracker.iam.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Extra method - {@link #setMaxHeight(int)} for {@link ScrollView} limits
 * the measured height of the view.
 */
public class InAppMsgMaxHeightView extends ScrollView {

    /**
     * Stays 0 until setMaxHeight is called, so the view measures at most 0 high until then.
     */
    private int maxHeight;

    public InAppMsgMaxHeightView(Context context) {
        super(context);
    }

    public InAppMsgMaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Disables scrollbar fading in scroll view.
        this.setScrollbarFadingEnabled(false);
    }

    public InAppMsgMaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //Disables scrollbar fading in scroll view.
        this.setScrollbarFadingEnabled(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InAppMsgMaxHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        //Disables scrollbar fading in scroll view.
        this.setScrollbarFadingEnabled(false);
    }

    /**
     * Whatever height spec the parent passed is replaced by AT_MOST maxHeight. Shorter content
     * keeps its own height, and taller content is capped and scrolls.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass. Nothing here requests a new layout.
     */
    public void setMaxHeight(int value) {
        this.maxHeight = value;
    }
}
