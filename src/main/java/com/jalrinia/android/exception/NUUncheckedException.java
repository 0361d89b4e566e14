/*
 * Unchecked counterpart of NUException, with a message and optionally the underlying cause.
 */
package com.jalrinia.android.exception;

/**
 * Unchecked failure of a tracker operation.
 */
public class NUUncheckedException extends RuntimeException {

    public NUUncheckedException(String message) {
        super(message);
    }

    public NUUncheckedException(String message, Throwable cause) {
        super(message, cause);
    }
}
