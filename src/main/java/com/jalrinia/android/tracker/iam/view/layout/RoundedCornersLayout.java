/*
 * A FrameLayout that clips the drawing of its children to a rectangle with rounded corners of
 * cornerRadius. A radius of 0, the default, draws exactly like a plain FrameLayout. Each
 * constructor switches the view to a software layer so that the path clip in dispatchDraw is done
 * by the software renderer.
 */
package com.jalrinia.android.tracker.iam.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundedCornersLayout extends FrameLayout {
    private float cornerRadius;

    public RoundedCornersLayout(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public RoundedCornersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public RoundedCornersLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // The canvas state is saved and restored around the clip so that the rounded clip does not
        // affect anything drawn after the children.
        int checkpoint = canvas.save();
        Path path = new Path();
        // The round rect covers the whole canvas. On a 200×100 canvas with radius 16, each corner
        // is cut along a 16-pixel arc.
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(checkpoint);
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    /**
     * This does not invalidate the view, so a new radius appears only at the next redraw.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
