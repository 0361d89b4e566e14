package com.jalrinia.android.tracker;

import android.app.Application;

import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.tracker.model.NUUserVariables;

import java.util.List;

/**
 * Public tracking API, returned by NextUser.getTracker(). The boolean track methods report the
 * session module's dispatch result. The server outcome of each request comes later, through
 * registered NUTrackObserver instances. Calls made before initialize(Application) finishes still
 * go to the session module. Whether they are sent or held depends on that module's pending
 * handling.
 */
public interface NUTracker {

    /**
     * Application tracker initialization method.
     *
     * @param application {@link Application} instance.
     */
    void initialize(Application application);

    /**
     * Gets the {@link NUUser} instance that represents current user identification.
     *
     * @return {@link NUUser} instance.
     */
    NUUser getUser();

    /**
     * Sets the {@link NUUser} instance that represents current user identification.
     */
    void setUser(NUUser user);

    /**
     * NextUser specific user identification dispatch.
     *
     * @param user class to be dispatched to NextUser.
     */
    boolean trackUser(NUUser user);

    /**
     * NextUser specific user variables dispatch for variables recognized as NextUser specific variables.
     *
     * @param userVariables class to be recognized as NextUser specific variables.
     */
    boolean trackUserVariables(NUUserVariables userVariables);

    /**
     * NextUser screen tracker method.
     *
     * @param screen unique screen name.
     */
    boolean trackScreen(String screen);

    /**
     * NextUser event tracker method
     *
     * @param event for dispatching to the remote server.
     */
    boolean trackEvent(NUEvent event);

    /**
     * NextUser event tracker method
     *
     * @param events batch for dispatching to the remote server.
     */
    boolean trackEvents(List<NUEvent> events);

    /**
     * NextUser purchase dispatch
     *
     * @param purchase to be dispatched as purchase event.
     */
    boolean trackPurchase(NUPurchase purchase);

    /**
     * NextUser purchases dispatch.
     *
     * @param purchases batch to be dispatched as purchase event.
     */
    boolean trackPurchases(List<NUPurchase> purchases);

    /**
     * True if current instance of the tracker has an initialized session.
     *
     * @return boolean flag of current state.
     */
    boolean hasSession();

    /**
     * Disables all tracker modules.
     */
    void disable();

    /**
     * Registers tracker dispatch observer.
     *
     * @param observer to be registered.
     */
    void registerObserver(NUTrackObserver observer);

    /**
     * Unregisters tracker dispatch observer.
     *
     * @param observer to be unregistered.
     */
    void unregisterObserver(NUTrackObserver observer);
}
