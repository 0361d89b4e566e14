package com.jalrinia.android.tracker.iam.view;

import com.jalrinia.android.tracker.core.ImageLoader;
import com.jalrinia.android.tracker.core.NUTrackerImpl;
import com.jalrinia.android.tracker.core.internal.ImageRequest;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;

/**
 * Builds the state of a message to show.
 */
public final class InAppViewFactory {

    /**
     * Runs on the display worker thread, because the image may be downloaded here. The image is
     * decoded toward imageMaxHeight x modalWidth (ImageRequest carries the URL and the size); a
     * failed load leaves imageBitmap null.
     */
    public static InAppMessageState create(InAppMessage inAppMessage) {
        InAppMessageState state = new InAppMessageState(inAppMessage);
        if (state.hasImage) {
            ImageRequest request = new ImageRequest();
            request.url = inAppMessage.content.imageUrl;
            request.reqHeight = DisplayDimens.imageMaxHeight;
            request.reqWidth = DisplayDimens.modalWidth;
            request.useLargerDimensions = false;
            state.imageBitmap = NUTrackerImpl.getInstance().getModule(ImageLoader.class).loadBitmap(request);
        }
        return state;
    }
}
