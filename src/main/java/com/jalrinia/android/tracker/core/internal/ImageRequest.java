package com.jalrinia.android.tracker.core.internal;

/**
 * Plain mutable holder for an image URL and its decode size; nothing here validates or bounds the fields.
 */
public final class ImageRequest {
    public int reqHeight;
    public boolean useLargerDimensions;
    public int reqWidth;
    public String url;
}
