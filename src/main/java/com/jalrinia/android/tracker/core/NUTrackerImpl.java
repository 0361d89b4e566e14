/*
 * A process-wide tracker singleton that serves both the public tracking API and the notification
 * API. Every track call goes through dispatch to the SessionModule created in the constructor.
 * initialize starts an AppInitTask. That task's result, and those of later tasks, come back
 * through onTaskDone because the instance registers itself with TaskExecutor. There the session is
 * replaced or updated, follow-up events are sent and observers are notified. Other modules are
 * created by reflection and initialized with the current session, and getModule finds them by
 * exact class.
 */
package com.jalrinia.android.tracker.core;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskFactory;
import com.jalrinia.android.task.TaskListener;
import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.NUNotificationsManager;
import com.jalrinia.android.tracker.NUTrackEvent;
import com.jalrinia.android.tracker.NUTrackObserver;
import com.jalrinia.android.tracker.NUTracker;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.download.AppInitTask;
import com.jalrinia.android.tracker.core.internal.InitStatus;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;
import com.jalrinia.android.tracker.core.internal.PushProvider;
import com.jalrinia.android.tracker.core.internal.PushRegistration;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.response.StartSessionResponse;
import com.jalrinia.android.tracker.core.rest.request.TrackerRequest;
import com.jalrinia.android.tracker.firebase.configuration.PNCustomConfiguration;
import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.tracker.model.NUEventBuilder;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.tracker.model.NUUserVariables;
import com.jalrinia.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NUTrackerImpl implements TaskListener, NUNotificationsManager, NUTracker {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NUTrackerImpl instance;
    private static Logger logger = LoggerFactory.getLogger(NUTrackerImpl.class);

    /**
     * Replaced whole by the state from a successful AppInitTask; modules initialized before then
     * were handed the previous object.
     */
    TrackerState session = new TrackerState();

    /**
     * Instantiated modules
     */
    private List<NUModule> modules;

    /**
     * Main context reference
     */
    public Application application;

    /**
     * Current session initialization status flag
     */
    private boolean initialized;

    /**
     * List of add-on tracker task listeners
     */
    private List<NUTrackObserver> observers;

    /**
     * Used here to parse session-start responses and to read back the body a finished request
     * carried.
     */
    RequestFactory requestFactory = new RequestFactoryImpl();

    /**
     * Synchronization lock for observers
     */
    private final Object observerLock;
    private NotificationBuilder notificationBuilder;

    /**
     * SessionModule is added first, so it is always in the list before any other module.
     * Registering with TaskExecutor routes completed tasks to onTaskDone.
     */
    private NUTrackerImpl() {
        this.modules = new ArrayList<>();
        this.modules.add(new SessionModule());
        this.observers = new ArrayList<>();
        this.observerLock = new Object();
        TaskExecutor.getInstance().addListener(this);
    }

    /**
     * Double-checked locking: the outer check keeps the usual path free of locking, and the inner
     * check stops two threads from both constructing an instance.
     */
    public static NUTrackerImpl getInstance() {
        if (instance == null) {
            synchronized (NUTrackerImpl.class) {
                if (instance == null) {
                    instance = new NUTrackerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Application tracker initialization method.
     *
     * @param application {@link Application} instance.
     */
    @Override
    public void initialize(Application application) {
        // Returns early only when already initialized and holding a session, so calling again
        // after a failed AppInitTask starts initialization over.
        if (initialized && hasSession()) {
            logger.warn("NextUser tracker already initialized!");
            return;
        }
        this.initialized = true;
        this.application = application;
        // Created before the AppInitTask runs, so this module receives the session object as it
        // was before initialization.
        instantiateModules(InstantWorkflowEvaluator.class);

        // Its outcome is handled in onTaskDone under APPLICATION_INITIALIZATION.
        AppInitTask task = new AppInitTask(session);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * NextUser specific user identification dispatch.
     *
     * @param user class to be dispatched to NextUser.
     */
    public boolean trackUser(NUUser user) {
        // The local user is set before dispatch, then replaced in onTaskDone by the body of a
        // successful TRACK_USER request.
        session.user = user;
        return dispatch(user, TaskType.TRACK_USER);
    }

    /**
     * NextUser specific user variables dispatch for variables recognized as NextUser specific variables.
     *
     * @param userVariables class to be recognized as NextUser specific variables.
     */
    public boolean trackUserVariables(NUUserVariables userVariables) {
        // Local variables are updated before dispatch, when there is a local user.
        if (getUser() != null && userVariables != null && userVariables.getVariables() != null)
            for (Map.Entry<String, String> var : userVariables.getVariables().entrySet()) {
                getUser().addVariable(var.getKey(), var.getValue());
            }
        // Dispatched even with no local user or null variables; on success onTaskDone merges the
        // variables into the local user again.
        return dispatch(userVariables, TaskType.TRACK_USER_VARIABLES);
    }

    @Override
    public NUUser getUser() {
        return session != null ? session.user : null;
    }

    @Override
    public void setUser(NUUser user) {
        session.user = user;
    }

    /**
     * NextUser screen tracker method.
     *
     * @param screen unique screen name.
     */
    public boolean trackScreen(String screen) {
        return dispatch(screen, TaskType.TRACK_SCREEN);
    }

    /**
     * NextUser event tracker method
     *
     * @param event for dispatching to the remote server.
     */
    public boolean trackEvent(NUEvent event) {
        // Wraps the single event in a fixed-size, one-element list, so single and batch calls
        // share one path.
        List<NUEvent> events = Arrays.asList(event);
        return trackEvents(events);
    }

    /**
     * NextUser event tracker method
     *
     * @param events batch for dispatching to the remote server.
     */
    public boolean trackEvents(List<NUEvent> events) {
        return dispatch(events, TaskType.TRACK_EVENT);
    }

    /**
     * NextUser purchase dispatch
     *
     * @param purchase to be dispatched as purchase event.
     */
    public boolean trackPurchase(NUPurchase purchase) {
        // Same wrapping as trackEvent, for a single purchase.
        List<NUPurchase> purchases = Arrays.asList(purchase);
        return trackPurchases(purchases);
    }

    /**
     * NextUser purchases dispatch.
     *
     * @param purchases batch to be dispatched as purchase event.
     */
    public boolean trackPurchases(List<NUPurchase> purchases) {
        return dispatch(purchases, TaskType.TRACK_PURCHASE);
    }

    /**
     * Every tracking call ends here with a null third argument, and SessionModule's boolean result
     * goes straight back to the caller.
     */
    private boolean dispatch(Object body, TaskType taskType) {
        return getModule(SessionModule.class).dispatch(body, taskType, null);
    }


    /**
     * True if current instance of the tracker has an initialized session.
     *
     * @return boolean flag of current state.
     */
    public boolean hasSession() {
        return session != null && session.isInitialized();
    }

    /**
     * Disables all tracker modules.
     */
    public void disable() {
        // Calls disable on each module in creation order. The modules stay in the list, so
        // getModule still finds them afterwards.
        for (NUModule module : this.modules) {
            module.disable();
        }
    }

    /**
     * Registers tracker dispatch observer.
     *
     * @param observer to be registered.
     */
    public void registerObserver(NUTrackObserver observer) {
        // The observers list is changed only under observerLock, the same lock held while
        // notifying.
        synchronized (observerLock) {
            observers.add(observer);
        }
    }

    /**
     * Unregisters tracker dispatch observer.
     *
     * @param observer to be unregistered.
     */
    public void unregisterObserver(NUTrackObserver observer) {
        synchronized (observerLock) {
            observers.remove(observer);
        }
    }

    @Override
    public final void onTaskDone(Task task) {
        switch (task.getTaskType()) {
            case APPLICATION_INITIALIZATION: {
                AppInitTask request = (AppInitTask) task;
                AppInitTask.InitResult result = (AppInitTask.InitResult) request.result;
                if (!result.isSuccess()) {
                    logger.error("NUTracker Initialization exception: " + result.error);
                    // A failed initialization keeps the current session and sets SessionModule's
                    // pendingRequests to null.
                    getModule(SessionModule.class).pendingRequests = null;
                } else {
                    // The state built by the init task becomes the tracker's session, and
                    // SessionModule is initialized again with it.
                    this.session = result.state;
                    getModule(SessionModule.class).initialize(this.session);
                }
            } break;
            case SESSION_INITIALIZATION: {
                StartSessionResponse response = requestFactory.parseSessionResponse(task);
                if (response.isSuccess()) {
                    TrackerState state = this.session;
                    Application app = getInstance().application;
                    String deviceCookie = response.deviceCookie;
                    // Persist the device cookie only the first time it is received
                    if (StringUtil.isEmpty(state.deviceCookie) && !StringUtil.isEmpty(deviceCookie)) {
                        PreferenceStore.putString(app, "device_cookie_key", deviceCookie);
                    }
                    // The in-memory cookie is overwritten every time, even with an empty value;
                    // only the first non-empty one is written to PreferenceStore.
                    state.deviceCookie = deviceCookie;
                    this.session.sessionCookie = response.sessionCookie;
                    this.session.status = InitStatus.INITIALIZED;
                    // status marks the session initialized, while ready takes the server's
                    // initialized flag.
                    this.session.ready = response.initialized;
                    // Session scoped initialization (perform on valid session only)
                    if (session.config.inAppMessagesEnabled) {
                        // Session-scoped modules are created only when the config enables in-app
                        // messages, and each is initialized with the current session.
                        instantiateModules(InAppMessageCache.class, InAppMessageManager.class, ImageLoader.class);
                    }
                }
            } break;
            case TRACK_USER: {
                if (task.getResult().isSuccess()) {
                    // The local user becomes the user parsed back from the request body that was
                    // sent.
                    session.user = (NUUser) requestFactory.parseBody(task);
                }
            } break;
            case TRACK_USER_VARIABLES: {
                // Needs a local user; the variables are parsed from the body of the sent request.
                if (task.getResult().isSuccess() && session.user != null) {
                    NUUserVariables variables = (NUUserVariables) requestFactory.parseBody(task);
                    // Merges into the existing variable map of the local user, when there is one.
                    session.user.getUserVariables().getVariables().putAll(variables.getVariables());
                }
            } break;
            case TRACK_PURCHASE: {
                if (task.getResult().isSuccess()) {
                    // A successful purchase sends a follow-up purchase_completed event through the
                    // normal dispatch path.
                    NUEvent purchaseCompleted = new NUEventBuilder("purchase_completed").build();
                    trackEvent(purchaseCompleted);
                }
            } break;

            case REGISTER_DEVICE_TOKEN: {
                if (task.getResult().isSuccess()) {
                    // Records in preferences that the token was submitted, then sends an
                    // android_subscribed event and sets a user variable of the same name to
                    // "true".
                    PreferenceStore.putBoolean(application, "user_token_submitted_key", true);
                    NUEvent subscribedEvent = new NUEventBuilder("android_subscribed").build();
                    trackEvent(subscribedEvent);
                    NUUserVariables userVariables = new NUUserVariables();
                    userVariables.addVariable("android_subscribed", "true");
                    trackUserVariables(userVariables);
                }
            } break;
            default:
                break;
        }
        // Runs after the state updates above, so observers see the session as already updated.
        notifyObservers(task);
    }

    /**
     * Only TrackerRequest tasks of the six tracked types reach observers. Others, such as
     * REGISTER_DEVICE_TOKEN or IMAGE_DOWNLOAD, are dropped here.
     */
    private void notifyObservers(Task task) {
        if (observers.isEmpty()) {
            return;
        }
        if (task instanceof TrackerRequest) {
            NUTrackEvent trackEvent = null;
            switch (task.getTaskType()) {
                case SESSION_INITIALIZATION: {
                    trackEvent = NUTrackEvent.SESSION_INITIALIZATION;
                    break;
                }
                case TRACK_EVENT: {
                    trackEvent = NUTrackEvent.TRACK_EVENT;
                    break;
                }
                case TRACK_SCREEN: {
                    trackEvent = NUTrackEvent.TRACK_SCREEN;
                    break;
                }
                case TRACK_PURCHASE: {
                    trackEvent = NUTrackEvent.TRACK_PURCHASE;
                    break;
                }
                case TRACK_USER: {
                    trackEvent = NUTrackEvent.TRACK_USER;
                    break;
                }
                case TRACK_USER_VARIABLES: {
                    trackEvent = NUTrackEvent.TRACK_USER_VARIABLES;
                    break;
                }
                default:
                    break;
            }
            if (trackEvent != null) {
                synchronized (observerLock) {
                    // Callbacks run while observerLock is held, so registering or unregistering
                    // from another thread waits until delivery ends.
                    for (NUTrackObserver observer : observers) {
                        observer.onTrackRequest(task.getResult().isSuccess(), trackEvent);
                    }
                }
            }
        }
    }

    @Override
    public final int getPriority() {
        // The lowest possible int value; how TaskExecutor orders listeners by it is decided there.
        return Integer.MIN_VALUE;
    }

    /**
     * Modules that fail to be created are skipped; successful ones were already added to modules
     * by createModule.
     */
    private List<NUModule> instantiateModules(Class... moduleList) {
        List<NUModule> modulesCreated = new ArrayList<>();
        for (Class c : moduleList) {
            NUModule module = createModule(c);
            if (module != null) {
                modulesCreated.add(module);
            }
        }
        return modulesCreated;
    }

    /**
     * Needs a public no-argument constructor. If newInstance throws, null is returned. If
     * initialize throws, the created object is still returned but is not added to modules.
     */
    private synchronized <T extends NUModule> T createModule(Class<T> clazz) {
        if (clazz == null)
            return null;

        T module = null;
        try {
            module = clazz.newInstance();
            module.initialize(this.session);
            this.modules.add(module);
        } catch (Exception e) {
            logger.error("NUManager initialization exception:", e);
        }
        return module;
    }

    /**
     * Matches the exact runtime class, so subclasses are not found. With duplicates the earliest
     * created wins, and null means none was created.
     */
    public final <T extends NUModule> T getModule(Class<T> clazz) {
        for (NUModule module : this.modules) {
            if (module.getClass().equals(clazz)) {
                return (T)module;
            }
        }
        return null;
    }

    private NotificationBuilder getNotificationBuilder() {
        // Built on first use and reused for later notifications.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationBuilder();
        }
        return notificationBuilder;
    }

    @Override
    public void submitRegistrationToken(String token) {
        PushRegistration pushRegistration = new PushRegistration();
        pushRegistration.token = token;
        // Registers under the GOOGLE provider; on success, onTaskDone handles the follow-up under
        // REGISTER_DEVICE_TOKEN.
        pushRegistration.provider = PushProvider.GOOGLE;
        dispatch(pushRegistration, TaskType.REGISTER_DEVICE_TOKEN);
    }

    @Override
    public void unregisterRegistrationToken() {
        // onTaskDone has no branch for this type, and observers do not hear of it.
        dispatch(null, TaskType.UNREGISTER_DEVICE_TOKENS);
    }

    /**
     * Creates an Android notification associated with NextUser PN Workflow configuration.
     *
     * @param context holding application context reference.
     * @param data of the current notification.
     * @param customConfiguration used for PN integration (optional)
     * @param listener for notification build complete event.
     */
    @Override
    public void buildNUNotification(final Context context, final Map<String, String> data, final PNCustomConfiguration customConfiguration, final OnBuildNotificationListener listener) {
        // Building runs inside a task named build_notification, and the listener is called from
        // that task with either the notification or the NUException. Other exceptions leave call
        // to the executor without reaching the listener.
        TaskExecutor.getInstance().execute(TaskFactory.create(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {
                try {
                    Notification notification = getNotificationBuilder().createNotification(context, data, customConfiguration);
                    if (listener != null) {
                        listener.onBuild(notification, null);
                    }
                } catch (NUException e) {
                    if (listener != null) {
                        listener.onBuild(null, e);
                    }
                }
                // An empty BaseResponse only satisfies the Callable type; the real outcome goes
                // through the listener.
                return new BaseResponse();
            }
        }, "build_notification"));
    }
}
