package com.jalrinia.android.tracker.iam.view;

import com.jalrinia.android.tracker.core.ImageLoader;
import com.jalrinia.android.tracker.core.NUTrackerImpl;
import com.jalrinia.android.tracker.core.internal.RetryState;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;

/**
 * Builds the state of a message to show.
 */
public final class InAppViewFactory {

    /**
     * Runs on the display worker thread, because the image may be downloaded here. The image is
     * decoded toward imageMaxHeight x modalWidth (RetryState carries the URL and the size); a
     * failed load leaves imageBitmap null.
     */
    public static InAppMessageState create(InAppMessage inAppMessage) {
        InAppMessageState state = new InAppMessageState(inAppMessage);
        if (state.hasImage) {
            RetryState request = new RetryState();
            request.reason = inAppMessage.content.imageUrl;
            request.attempts = DisplayDimens.imageMaxHeight;
            request.maxAttempts = DisplayDimens.modalWidth;
            request.retryable = false;
            state.imageBitmap = NUTrackerImpl.getInstance().getModule(ImageLoader.class).loadBitmap(request);
        }
        return state;
    }
}
