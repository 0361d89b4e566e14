/*
 * call() stores the value from compute() in result and returns it, so getResult() gives null until
 * the task has run.
 */
package com.jalrinia.android.task;

public abstract class AbstractTask<T extends TaskResult> implements Task {
    public T result;

    @Override
    public final T getResult() {
        return result;
    }

    public abstract T compute();

    @Override
    public Object call() throws Exception {
        result = compute();
        return result;
    }
}
