/*
 * Initializes the tracker on a task: it loads configuration and state from the application
 * context, sets the root logback level, registers a connectivity receiver, and points the static
 * ServiceFactory endpoints and HTTP logging level at the configured values. compute runs
 * initialize and reports the outcome through InitResult instead of throwing. The config must be
 * loaded first, because the log level and the endpoint choice both read it.
 */
package com.jalrinia.android.tracker.core.download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.jalrinia.android.task.AbstractTask;
import com.jalrinia.android.task.TaskResult;
import com.jalrinia.android.task.rest.retrofit.ServiceFactory;
import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.NUConnectivityChangeReceiver;
import com.jalrinia.android.tracker.core.NUTrackerImpl;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.util.StringUtil;

import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.LoggerFactory;

public final class AppInitTask extends AbstractTask {

    private TrackerState state;

    public AppInitTask(TrackerState state) {
        this.state = state;
    }

    /**
     * Any exception is caught and turned into success false plus its message, and the state is
     * attached only on success; steps completed before a failure, such as the receiver
     * registration, are not undone.
     */
    private InitResult initialize() {
        InitResult result = new InitResult();
        try {
            Application application = NUTrackerImpl.getInstance().application;
            if (application == null || application.getApplicationContext() == null) {
                throw new NUException("Please provide a valid application context...");
            }
            Context localContext = application.getApplicationContext();

            // Loading the config comes before state.init and before logLevel is read below.
            state.config.load(localContext);
            state.init(localContext);
            Level logbackLevel = state.config.logLevel;
            // The cast to the logback Logger holds only when SLF4J is bound to logback; otherwise
            // the ClassCastException is reported as a failed result.
            Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
            root.setLevel(logbackLevel);

            NUConnectivityChangeReceiver connectivityReceiver = new NUConnectivityChangeReceiver();
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            application.registerReceiver(connectivityReceiver, filter);
            // The registered receiver is kept on the state.
            state.connectivityReceiver = connectivityReceiver;

            configureEndpoints(state);

            result.state = state;
            result.success = true;
        } catch (Exception e) {
            result.success = false;
            result.error = e.getMessage();
        }
        return result;
    }

    /**
     * Writes static ServiceFactory fields, so the change applies to every later request.
     * productionMode picks between the built-in hosts, and any non-empty configured URL overrides
     * that choice.
     */
    public static void configureEndpoints(TrackerState state) {
        ServiceFactory.trackerBaseUrl = state.config.productionMode ? "https://track.analytics.example" : "https://track-dev.analytics.example";
        ServiceFactory.aiBaseUrl = state.config.productionMode ? "https://ai.analytics.example" : "https://ai-dev.analytics.example";
        if (!StringUtil.isEmpty(state.config.trackerUrl)) ServiceFactory.trackerBaseUrl = state.config.trackerUrl;
        if (!StringUtil.isEmpty(state.config.aiUrl)) ServiceFactory.aiBaseUrl = state.config.aiUrl;

        HttpLoggingInterceptor.Level level;
        // Maps ALL to BODY, DEBUG to HEADERS and INFO to BASIC; every other level, TRACE included,
        // turns HTTP logging off.
        if (state.config.logLevel.equals(Level.ALL)) {
            level = HttpLoggingInterceptor.Level.BODY;
        } else if (state.config.logLevel.equals(Level.DEBUG)) {
            level = HttpLoggingInterceptor.Level.HEADERS;
        } else if (state.config.logLevel.equals(Level.INFO)) {
            level = HttpLoggingInterceptor.Level.BASIC;
        } else {
            level = HttpLoggingInterceptor.Level.NONE;
        }
        ServiceFactory.loggingInterceptor.setLevel(level);
    }

    @Override
    public final TaskType getTaskType() {
        return TaskType.APPLICATION_INITIALIZATION;
    }

    @Override
    public final TaskResult compute() {
        return initialize();
    }

    /**
     * success is package-private, so only code in this package can set it; state stays null when
     * initialization fails.
     */
    public final class InitResult implements TaskResult {

        public TrackerState state;
        public String error;
        boolean success;

        @Override
        public final boolean isSuccess() {
            return success;
        }
    }
}
