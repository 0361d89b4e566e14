/*
 * Common task result, reduced to whether the work succeeded.
 */
package com.jalrinia.android.task;

public interface TaskResult {
    boolean isSuccess();
}
