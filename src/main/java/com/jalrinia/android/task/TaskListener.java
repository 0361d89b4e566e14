/*
 * Callback that TaskExecutor calls after each task finishes; lower priorities are called first.
 */
package com.jalrinia.android.task;

public interface TaskListener {
    void onTaskDone(Task task);
    int getPriority();
}
