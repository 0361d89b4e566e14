/*
 * Static shortcut that wraps a Callable and a tag in a new CallableTask.
 */
package com.jalrinia.android.task;

import java.util.concurrent.Callable;

public final class TaskFactory {
    public static <T extends TaskResult> CallableTask<T> create(Callable<T> callable, String tag) {
        return new CallableTask<T>(callable, tag);
    }
}
