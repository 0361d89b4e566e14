/*
 * Adapts a Callable into a Task. compute() runs the Callable on the calling thread and wraps any
 * exception in NUUncheckedException, keeping the original as its cause, so a FutureTask records
 * the failure. The task type is always TASK_TYPE_NONE.
 */
package com.jalrinia.android.task;

import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.tracker.TaskType;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public final class CallableTask<T extends TaskResult> extends AbstractTask<T> {
    private Callable<T> callable;
    private String tag;

    public CallableTask(Callable<T> callable, @NotNull String tag) {
        this.callable = callable;
        this.tag = tag;
    }

    @Override
    public final T compute() {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new NUUncheckedException(e.getMessage(), e);
        }
    }

    @Override
    public final TaskType getTaskType() {
        return TaskType.TASK_TYPE_NONE;
    }
}
