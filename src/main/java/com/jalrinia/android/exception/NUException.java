package com.jalrinia.android.exception;

/**
 * Checked failure of a tracker operation.
 */
public class NUException extends Exception {

    public NUException(String message) {
        super(message);
    }

    public NUException(String message, Throwable cause) {
        super(message, cause);
    }
}
