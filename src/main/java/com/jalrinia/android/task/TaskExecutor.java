/*
 * Runs tasks on one shared pool and tells registered listeners when each one finishes. execute()
 * wraps a Task in a NotifyingTask, which is a FutureTask whose done() hook fires after the task
 * completes, throws or is cancelled. done() then calls every listener in ascending priority order.
 * The listener queue and the static lock are shared by addListener() and done(), so a listener
 * added during a notification round waits until that round ends.
 */
package com.jalrinia.android.task;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutor {
    private static Logger log = LoggerFactory.getLogger(TaskExecutor.class);
    private static final Object lock = new Object();

    /**
     * Five worker threads; further tasks wait in the pool's queue until a thread is free.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private PriorityBlockingQueue<TaskListener> listeners = new PriorityBlockingQueue<>(20, new Comparator<TaskListener>() {
        @Override
        public int compare(TaskListener o1, TaskListener o2) {
            // Lower priority values sort first, so a listener with priority 1 runs before one with
            // priority 5; equal priorities have no set order.
            if (o1.getPriority() > o2.getPriority()) return 1;
            else if (o1.getPriority() == o2.getPriority()) return 0;
            else return -1;
        }
    });

    private static volatile TaskExecutor instance;

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) instance = new TaskExecutor();
            }
        }
        return instance;
    }

    private TaskExecutor() {
    }

    public final void addListener(TaskListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public final synchronized void execute(Task task) {
        executor.submit(new NotifyingTask(task));
    }

    private final class NotifyingTask<T extends TaskResult> extends FutureTask<T> {
        private Task<T> task;

        public NotifyingTask(Task<T> task) {
            super(task);
            this.task = task;
        }

        @Override
        protected final void done() {
            synchronized (lock) {
                // The queue's iterator has no order, so listeners are called by priority from a
                // sorted copy.
                TaskListener[] ordered = listeners.toArray(new TaskListener[0]);
                Arrays.sort(ordered, listeners.comparator());
                for (TaskListener listener : ordered) {
                    // A listener that throws is logged and skipped, so the listeners after it
                    // still run.
                    try {
                        listener.onTaskDone(task);
                    } catch (Exception ex) {
                        log.error("Exception on TaskListener: " + listener.getClass()
                                + ", for task type: " + task.getTaskType().name()
                                + ": " + ex.getMessage());
                    }
                }
            }
        }
    }
}
