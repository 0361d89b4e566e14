/*
 * A text view that can take a custom font from its inflated XML. All constructors lead to the
 * three-argument one, which reads the font attribute and loads that file from the app's assets as
 * the typeface. A failure at either stage is logged as a warning and the default typeface stays.
 */
package com.jalrinia.android.tracker.iam.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrinia.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom text view with custom-fonts.
 */
public class InAppMsgTextView extends TextView {

    private static Logger logger = LoggerFactory.getLogger(InAppMsgTextView.class);

    public InAppMsgTextView(Context context) {
        // Delegates with no attributes, so no font is applied.
        this(context, null);
    }

    public InAppMsgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InAppMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.com_jalrinia_android_tracker_core_iam_view_component_IamTextView);
            // Iterates only over the attributes set in XML, comparing each styleable index with
            // the font attribute.
            for (int index = 0; index < attributes.getIndexCount(); index++) {
                if (attributes.getIndex(index) == R.styleable.com_jalrinia_android_tracker_core_iam_view_component_IamTextView_nextUserIamCustomFontFile) {
                    String font = attributes.getString(index);
                    try {
                        // The path is relative to the assets folder. A bad file is caught here, so
                        // the loop continues.
                        setTypeface(Typeface.createFromAsset(context.getAssets(), font));
                    } catch (Exception innerException) {
                        logger.warn("Could not create font for text-view from file:", innerException);
                    }
                }
            }
            // Must stay after the loop, because a recycled array can no longer be read.
            attributes.recycle();
        } catch (Exception e) {
            logger.warn("Could not extract font file for text-view from file:", e);
        }
    }
}
