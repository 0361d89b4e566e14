/*
 * Handles two notification intent actions, tap and delete, and returns at once for any other. For
 * both actions, it reads a JSON list of events from an extra and passes a non-empty list to the
 * tracker. It then schedules a background task that rebuilds the group summary notification. Only
 * a tap goes on to launch the app's launcher activity.
 */
package com.jalrinia.android.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskFactory;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.util.GsonUtils;
import com.jalrinia.android.util.StringUtil;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Receives the tap and delete intents of the notifications NotificationBuilder makes: tracks the
 * payload's events, refreshes the group summary and, on a tap, opens the app.
 */
public class NUNotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean tap = "nu_pn_tap".equals(intent.getAction());
        if (!tap && !"nu_pn_delete".equals(intent.getAction())) return;

        String json = intent.getStringExtra("notification_track_event_key");
        // A missing or empty extra yields null, so nothing is tracked; the TypeToken keeps the
        // List<NUEvent> element type for Gson.
        List<NUEvent> events = StringUtil.isEmpty(json) ? null
                : GsonUtils.<List<NUEvent>>deserializeJSONObject(json, new TypeToken<List<NUEvent>>() {}.getType());
        if (events != null && !events.isEmpty()) {
            NextUser.getTracker().trackEvents(events);
        }

        // The summary task runs asynchronously on TaskExecutor, so it captures the application
        // context rather than the receiver's context.
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(TaskFactory.create(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {
                NotificationBuilder builder = new NotificationBuilder();
                builder.updateSummaryNotification(appContext, builder.getConfiguration(appContext), null);
                return new BaseResponse();
            }
        }, "update_summary_notification"));

        if (tap) {
            // Null when the package has no launcher activity; FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from a non-activity context.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }
}
