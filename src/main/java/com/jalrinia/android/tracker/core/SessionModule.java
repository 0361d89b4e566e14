package com.jalrinia.android.tracker.core;

import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskListener;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.InitStatus;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the tracker session and sends tracked requests once it is up. Requests dispatched
 * before that are held in pendingRequests and go out in order when the session starts.
 */
public class SessionModule implements NUModule, TaskListener {

    public TrackerState session;

    /**
     * Requests held until the session starts; null once start-up failed, so they are dropped.
     */
    public List<PendingRequest> pendingRequests = new ArrayList<>();

    private boolean disabled;

    public SessionModule() {
        TaskExecutor.getInstance().addListener(this);
    }

    @Override
    public final void initialize(TrackerState sessionContext) {
        this.session = sessionContext;
        synchronized (this) {
            if (pendingRequests == null) pendingRequests = new ArrayList<>();
        }
        session.status = InitStatus.INITIALIZING;
        RequestDispatcherUtil.dispatchRequest(TaskType.SESSION_INITIALIZATION, null, null);
    }

    @Override
    public final void disable() {
        disabled = true;
        if (session != null) session.config.enabled = false;
    }

    /**
     * Sends the request when the session is up, else holds it. Returns whether it was sent or
     * held.
     */
    public final synchronized boolean dispatch(Object body, TaskType type, Task task) {
        if (disabled) return false;
        if (session != null && session.isInitialized() && (pendingRequests == null || pendingRequests.isEmpty())) {
            RequestDispatcherUtil.dispatchRequest(type, body, task);
            return true;
        }
        if (pendingRequests == null) return false;
        pendingRequests.add(new PendingRequest(body, type, task));
        return true;
    }

    public static void disconnect(TrackerState state) {
        if (state.connectivityReceiver != null) {
            NUTrackerImpl.getInstance().application.unregisterReceiver(state.connectivityReceiver);
            state.connectivityReceiver = null;
        }
    }

    /**
     * Starts the session again when it is neither up nor starting, else sends what is held.
     */
    public final void reconnect() {
        if (session.isInitialized()) {
            sendPending();
        } else if (session.status != InitStatus.INITIALIZING) {
            initialize(session);
        }
    }

    private synchronized void sendPending() {
        if (pendingRequests == null || disabled) return;
        for (PendingRequest request : pendingRequests) {
            RequestDispatcherUtil.dispatchRequest(request.type, request.body, request.task);
        }
        pendingRequests.clear();
    }

    @Override
    public final void onTaskDone(Task task) {
        if (task.getTaskType() != TaskType.SESSION_INITIALIZATION || session == null) return;
        if (task.getResult() != null && task.getResult().isSuccess()) {
            sendPending();
        } else {
            session.status = NetworkUtil.hasNetwork(NUTrackerImpl.getInstance().application)
                    ? InitStatus.FAILED_SERVER_ERROR : InitStatus.FAILED_NO_NETWORK;
        }
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    static final class PendingRequest {
        final Object body;
        final TaskType type;
        final Task task;

        PendingRequest(Object body, TaskType type, Task task) {
            this.body = body;
            this.type = type;
            this.task = task;
        }
    }
}
