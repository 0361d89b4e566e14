package com.jalrinia.android.tracker.iam.exception;

/**
 * Checked failure while storing, reading or binding an in-app message.
 */
public class InAppMessageException extends Exception {

    public InAppMessageException(String message) {
        super(message);
    }

    public InAppMessageException(Throwable cause) {
        super(cause);
    }
}
