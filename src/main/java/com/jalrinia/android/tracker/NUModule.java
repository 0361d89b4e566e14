package com.jalrinia.android.tracker;

import com.jalrinia.android.tracker.core.internal.TrackerState;

/**
 * Delegate class used to hold NextUser specific business logic distinguished by isolated state variables.
 */
public interface NUModule {

    /**
     * Method called by the NUManager to initialize module state.
     *
     * @param sessionContext holding session specific variables.
     */
    void initialize(TrackerState sessionContext);

    /**
     * Method called by any requesters to invalidate the NUModule
     */
    void disable();
}
