package com.jalrinia.android.tracker.iam.exception;

/**
 * Thrown when an in-app message view is built without its interaction listener.
 */
public class MissingListenerException extends RuntimeException {

    public MissingListenerException(String message) {
        super(message);
    }
}
