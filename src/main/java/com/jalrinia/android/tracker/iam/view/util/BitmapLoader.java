package com.jalrinia.android.tracker.iam.view.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.jalrinia.android.tracker.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads bitmap with best matching size preventing app against pumping larger
 * images into memory unnecessarily. Also manages target density of the bitmap.
 */
public final class BitmapLoader {
    private static Logger logger = LoggerFactory.getLogger(ImageLoader.class);

    /**
     * Decodes inputFile downsampled toward reqHeight x reqWidth. A zero request in one dimension
     * means only the other dimension is matched. Any failure is logged and null is returned.
     */
    public static Bitmap decodeSampledBitmap(File inputFile, int reqHeight, int reqWidth, boolean useLargerDimensions) {
        try {
            // First decode with inJustDecodeBounds = true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // In this pass only outHeight and outWidth are filled in, and no pixel memory is
            // allocated.
            options.inJustDecodeBounds = true;
            InputStream stream = new FileInputStream(inputFile);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                int fixedOriginal;
                int fixedRequested = 0;

                if (reqHeight == 0 || reqWidth == 0) {
                    if (reqHeight == 0) {
                        fixedRequested = reqWidth;
                        fixedOriginal = width;
                    } else {
                        fixedRequested = reqHeight;
                        fixedOriginal = height;
                    }
                    // For example, width 1000 with reqWidth 300 and reqHeight 0 gives floor(3.33)
                    // = 3.
                    inSampleSize = (int) Math.floor((float) fixedOriginal / (float) fixedRequested);

                } else {
                    int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                    int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                    // Example: a 2000x1000 image against 500x500 gives ratios 4 and 2. The larger
                    // ratio (4) yields 500x250, which fits inside both bounds. The smaller ratio
                    // (2) yields 1000x500, which keeps both sides at least as large as requested.
                    inSampleSize = useLargerDimensions ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
                }
            }

            // Calculate inSampleSize
            options.inSampleSize = inSampleSize;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // The bitmap is treated as authored at 160 dpi (120 on low-density screens) and scaled
            // to the screen density. This needs a DisplayDimens instance built first, because
            // screenDensity is otherwise 0.
            options.inDensity = DisplayDimens.screenDensity >= DisplayMetrics.DENSITY_MEDIUM ? DisplayMetrics.DENSITY_MEDIUM : DisplayMetrics.DENSITY_LOW;
            //ensuring image density.
            options.inTargetDensity = DisplayDimens.screenDensity;
            // A second stream is opened because the bounds pass already consumed the first one.
            // Each stream is closed once read.
            stream = new FileInputStream(inputFile);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            logger.warn("Could not decode image:", e);
        }
        return null;
    }


}
