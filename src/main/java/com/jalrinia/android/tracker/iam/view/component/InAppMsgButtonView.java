/*
 * A button that can take a custom font from its inflated XML. All constructors lead to the
 * three-argument one, which reads the font attribute and, when it is present, loads that file from
 * the app's assets as the typeface. Any failure while reading the attributes or creating the font
 * is logged as a warning, and the button keeps its default typeface.
 */
package com.jalrinia.android.tracker.iam.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalrinia.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom button view with custom-fonts, click action and styles.
 */
public class InAppMsgButtonView extends Button {
    private static Logger logger = LoggerFactory.getLogger(InAppMsgButtonView.class);

    public InAppMsgButtonView(Context context) {
        // Delegates with no attributes, so no font entry is found and the default typeface stays.
        this(context, null);
    }

    public InAppMsgButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InAppMsgButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.com_jalrinia_android_tracker_core_iam_view_component_IamButtonView);
            // The loop covers only the attributes actually set in XML, and getIndex maps each
            // position back to a styleable index for the comparison.
            for (int index = 0; index < attributes.getIndexCount(); index++) {
                if (attributes.getIndex(index) == R.styleable.com_jalrinia_android_tracker_core_iam_view_component_IamButtonView_nextUserIamCustomFontFile) {
                    String font = attributes.getString(index);
                    try {
                        // The font path is relative to the assets folder. A missing or bad file
                        // throws and is caught right here, so the loop goes on with the remaining
                        // attributes.
                        setTypeface(Typeface.createFromAsset(context.getAssets(), font));
                    } catch (Exception innerException) {
                        logger.warn("Could not create font for button-view from file:", innerException);
                    }
                }
            }
            // This must come after the loop, because the array cannot be read once it has been
            // recycled.
            attributes.recycle();
        } catch (Exception e) {
            logger.warn("Could not extract font file for button-view from file:", e);
        }
    }
}
