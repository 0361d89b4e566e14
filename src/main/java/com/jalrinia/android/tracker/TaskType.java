package com.jalrinia.android.tracker;

public enum TaskType {

    /** Tracker lifecycle events */
    APPLICATION_INITIALIZATION, SESSION_INITIALIZATION,

    /** In-App message dispatch */
    REQUEST_IN_APP_MESSAGES,

    /** User associated tracker tasks */
    TRACK_EVENT, TRACK_SCREEN, TRACK_PURCHASE, IMAGE_DOWNLOAD,

    REGISTER_DEVICE_TOKEN, UNREGISTER_DEVICE_TOKENS,

    /** User variable tracking tasks */
    TRACK_USER, TRACK_USER_VARIABLES, TRACK_USER_DEVICE,
    REFRESHED_TOKEN,
    /**
     * Neither onTaskDone nor observer notification reacts to this type.
     */
    TASK_TYPE_NONE
}
