/*
 * Builds one screen in code: a vertical column of buttons, each making one tracker call when
 * clicked. The calls cover an event, a purchase, user data, a user variable, a push token, and a
 * push notification built from a sample payload. The tracker is fetched once per activity
 * instance. An observer is registered in onCreate and removed in onDestroy, and it logs whether
 * each tracked request succeeded. ExampleRun clicks these buttons by position, so it depends on
 * their order and on the layout's shape.
 */
package com.jalrinia.android.example;

import android.app.Activity;
import android.app.Notification;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrinia.android.tracker.NUNotificationsManager;
import com.jalrinia.android.tracker.NUTrackEvent;
import com.jalrinia.android.tracker.NUTrackObserver;
import com.jalrinia.android.tracker.NUTracker;
import com.jalrinia.android.tracker.core.NextUser;
import com.jalrinia.android.tracker.model.NUEventBuilder;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUPurchaseDetails;
import com.jalrinia.android.tracker.model.NUPurchaseItem;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.tracker.model.NUUserVariables;

import java.util.Arrays;
import java.util.Collections;

/**
 * One screen whose buttons each run one tracker job; an observer logs every outcome.
 */
public class ExampleActivity extends Activity {
    static final String TAG = "TrackerExample";
    private final NUTracker tracker = NextUser.getTracker();
    /**
     * Anonymous inner class, so it holds a reference to the activity; each callback brings the
     * request's outcome together with the event it belongs to.
     */
    private final NUTrackObserver observer = new NUTrackObserver() {
        @Override
        public void onTrackRequest(boolean isSuccessful, NUTrackEvent trackEvent) {
            Log.i(TAG, "observer: " + trackEvent + (isSuccessful ? " succeeded" : " failed"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any button exists, so every click's outcome reaches the observer;
        // onDestroy removes it again.
        tracker.registerObserver(observer);
        // ExampleRun finds this layout as the first child of the android.R.id.content frame and
        // casts every child to Button, so only buttons may be added here.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "Add to cart", new Runnable() {
            public void run() {
                tracker.trackEvent(new NUEventBuilder("add_to_cart").withFirstParameter("shoes").build());
            }
        });
        addButton(layout, "Buy", new Runnable() {
            public void run() {
                NUPurchaseItem item = new NUPurchaseItem("shoes");
                item.setPrice(49.9);
                item.setQuantity(1);
                NUPurchaseDetails details = new NUPurchaseDetails();
                details.setCurrency("EUR");
                // The purchase total is passed apart from the item; here it matches price times
                // quantity, 49.9 × 1 = 49.9, and nothing in this code keeps the two in step.
                tracker.trackPurchase(new NUPurchase(49.9, Arrays.asList(item), details));
            }
        });
        addButton(layout, "Sign in", new Runnable() {
            public void run() {
                NUUser user = new NUUser();
                user.setEmail("ann@example.com");
                user.setFirstName("Ann");
                tracker.trackUser(user);
            }
        });
        addButton(layout, "Choose plan", new Runnable() {
            public void run() {
                NUUserVariables variables = new NUUserVariables();
                variables.addVariable("plan", "gold");
                tracker.trackUserVariables(variables);
            }
        });
        addButton(layout, "Allow notifications", new Runnable() {
            public void run() {
                NextUser.getNotificationsManager().submitRegistrationToken("example-push-token");
            }
        });
        addButton(layout, "Receive a push", new Runnable() {
            public void run() {
                // Shaped like NotificationPayload: android_config holds the notification texts,
                // color and tag plus a string data map, and tap_track_events lists events to track
                // on a tap.
                String nu = "{\"android_config\":{\"notification\":{\"title\":\"Your shoes shipped\",\"body\":\"Arriving Friday\","
                        + "\"color\":\"#1E88E5\",\"tag\":\"1\"},\"data\":{\"big_icon_url\":\"http://127.0.0.1:8089/files/placeholder.png\"}},"
                        + "\"tap_track_events\":[{\"eventName\":\"push_opened\"}]}";
                // The payload goes in under the key nu; the listener gets either the built
                // notification or an exception, and reads the title extra only when no exception
                // came.
                NextUser.getNotificationsManager().buildNUNotification(ExampleActivity.this, Collections.singletonMap("nu", nu), null,
                        new NUNotificationsManager.OnBuildNotificationListener() {
                            @Override
                            public void onBuild(Notification notification, Exception exception) {
                                Log.i(TAG, exception != null ? "notification failed: " + exception
                                        : "notification built: " + notification.extras.getString(Notification.EXTRA_TITLE));
                            }
                        });
            }
        });
        setContentView(layout);
        // Tracked after setContentView, once per onCreate, so a recreated activity tracks the
        // screen again.
        tracker.trackScreen("home");
    }

    @Override
    protected void onDestroy() {
        tracker.unregisterObserver(observer);
        super.onDestroy();
    }

    private void addButton(LinearLayout layout, String label, final Runnable job) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                job.run();
            }
        });
        layout.addView(button);
    }
}
