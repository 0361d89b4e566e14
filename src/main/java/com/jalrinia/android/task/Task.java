/*
 * A Callable that also exposes its stored result and a TaskType for listeners to read.
 */
package com.jalrinia.android.task;

import java.util.concurrent.Callable;

import com.jalrinia.android.tracker.TaskType;

public interface Task<T extends TaskResult> extends Callable<T> {
    T getResult();
    TaskType getTaskType();
}
