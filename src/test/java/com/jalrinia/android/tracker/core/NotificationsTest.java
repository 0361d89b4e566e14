/*
 * Robolectric tests of the push-notification side of the tracker, run against the loopback server
 * of TrackerTestSupport. Each test gets a freshly reset library, initializes the tracker and waits
 * for its session request before it drives NUNotificationsManager. The tests then check the
 * requests the server recorded, the flags in PreferenceStore and the notification or exception
 * passed to the build listener. Build results arrive through a listener, so they are collected in
 * a queue and awaited with a timeout.
 */
package com.jalrinia.android.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.tracker.NUNotificationsManager;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private TrackerTestSupport support;
    private NUNotificationsManager manager;
    private Application app;
    /**
     * Each listener call adds one pair, notification then exception, and build() waits on this
     * queue. A call that arrives late is still seen, within the timeout.
     */
    private final BlockingQueue<Object[]> built = new LinkedBlockingQueue<>();
    private final NUNotificationsManager.OnBuildNotificationListener listener = new NUNotificationsManager.OnBuildNotificationListener() {
        @Override
        public void onBuild(Notification notification, Exception exception) {
            built.add(new Object[]{notification, exception});
        }
    };

    @Before
    public void setUp() throws Exception {
        support = new TrackerTestSupport();
        app = RuntimeEnvironment.getApplication();
        manager = NextUser.getNotificationsManager();
        NextUser.getTracker().initialize(app);
        // Blocks until the session request reaches the server, or throws after 10 seconds. Each
        // test therefore starts with that request already taken off the queue.
        support.next("/session");
    }

    @After
    public void tearDown() throws Exception {
        // The next test's server binds the same fixed port, so this one must release it.
        support.server.shutdown();
    }

    private Object[] build(String nu) throws InterruptedException {
        // With a null nu the data map is empty; otherwise "nu" is its only key.
        manager.buildNUNotification(app, nu == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("nu", nu), null, listener);
        Object[] result = built.poll(10, TimeUnit.SECONDS);
        assertNotNull("listener not called", result);
        return result;
    }

    @Test
    public void submittedTokenIsRegisteredOnceAndFollowedBySubscribedEvent() throws Exception {
        manager.submitRegistrationToken("tok-1");

        RecordedRequest token = support.next("/ai/token");
        assertEquals("POST", token.getMethod());
        assertEquals("dc-1", token.getRequestUrl().queryParameter("dc"));
        assertEquals("{\"token\":\"tok-1\",\"provider\":\"google\"}", token.getBody().readUtf8());
        // The subscribed action and its session value are looked for across two collect requests,
        // so either request may carry either one.
        String followUps = TrackerTestSupport.data(support.next("/collect")).toString()
                + TrackerTestSupport.data(support.next("/collect"));
        assertTrue(followUps.contains("\"a0\":\"android_subscribed\""));
        assertTrue(followUps.contains("\"sv0\":\"android_subscribed=true\""));
        assertTrue(PreferenceStore.getBoolean(app, "user_token_submitted_key"));

        manager.submitRegistrationToken("tok-1");
        Thread.sleep(300);
        // Every earlier request was taken by next(), so any request at all, whatever its path,
        // fails this check.
        assertNull(support.requests.poll());
    }

    @Test
    public void newTokenWhoseRegistrationFailedIsSentAgain() throws Exception {
        manager.submitRegistrationToken("tok-1");
        support.next("/ai/token");
        support.next("/collect");
        // Only tok-2's registration gets a 500; the sleep lets that failure be handled before the
        // retry.
        support.tokenStatus = 500;
        manager.submitRegistrationToken("tok-2");
        support.next("/ai/token");
        Thread.sleep(300);

        support.tokenStatus = 200;
        manager.submitRegistrationToken("tok-2");

        assertEquals("{\"token\":\"tok-2\",\"provider\":\"google\"}", support.next("/ai/token").getBody().readUtf8());
    }

    @Test
    public void noTokenIsSentWithPushDisabled() throws Exception {
        NUTrackerImpl.getInstance().session.config.pushEnabled = false;

        manager.submitRegistrationToken("tok-1");

        Thread.sleep(300);
        // The session request was already taken in setUp, so only later requests are checked.
        for (RecordedRequest request : support.requests) assertFalse(request.getPath().startsWith("/ai/token"));
    }

    @Test
    public void unregisterClearsTokenAndUnsubscribes() throws Exception {
        manager.submitRegistrationToken("tok-1");
        support.next("/ai/token");
        support.next("/collect");

        manager.unregisterRegistrationToken();

        RecordedRequest delete = support.next("/ai/token");
        assertEquals("DELETE", delete.getMethod());
        assertEquals("test-wid", delete.getRequestUrl().queryParameter("tid"));
        assertNull(PreferenceStore.getString(app, "user_token_key"));
        assertFalse(PreferenceStore.getBoolean(app, "user_token_submitted_key"));
    }

    @Test
    public void payloadBuildsNotificationWithLargeIconAndIntents() throws Exception {
        String nu = "{\"android_config\":{\"notification\":{\"title_loc_key\":\"pn_summary_format\","
                + "\"title_loc_args\":[\"3\"],\"body\":\"Hello\",\"color\":\"#FF0000\",\"tag\":\"7\"},"
                + "\"data\":{\"big_icon_url\":\"http://127.0.0.1:" + TrackerTestSupport.PORT + "/files/placeholder.png\"}},"
                + "\"tap_track_events\":[{\"eventName\":\"opened\"}]}";
        // The large icon URL points at /files/ on the loopback server, which answers with
        // stubs/placeholder.png.
        Object[] result = build(nu);

        Notification notification = (Notification) result[0];
        assertNull(result[1]);
        // pn_summary_format with the argument "3" must give this title; the "#FF0000" color must
        // come back as the opaque int 0xFFFF0000.
        assertEquals("3 new notifications", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0xFFFF0000, notification.color);
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("nu_pn_tap", tap.getAction());
        assertEquals(new ComponentName(app, NUNotificationsBroadcastReceiver.class), tap.getComponent());
        assertEquals("nu_pn_delete", shadowOf(notification.deleteIntent).getSavedIntent().getAction());

        File cacheDir = new File(app.getCacheDir(), "nu_cache");
        // The first build created this cache directory. A second build with the directory removed
        // must still finish without an exception.
        for (File file : cacheDir.listFiles()) file.delete();
        assertTrue(cacheDir.delete());
        assertNull(build(nu)[1]);
    }

    @Test
    public void dataWithoutPayloadGivesNoNotificationAndNoError() throws Exception {
        Object[] result = build(null);

        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void brokenPayloadReachesListenerAsException() throws Exception {
        // Unlike the valid payload, the tag here is "seven" and not a number such as "7".
        Object[] result = build("{\"android_config\":{\"notification\":{\"title\":\"Hi\",\"tag\":\"seven\"}}}");

        assertNull(result[0]);
        assertTrue(result[1] instanceof NUException);
    }

    @Test
    public void tapTracksEventsRefreshesSummaryAndOpensApp() throws Exception {
        ComponentName launcher = new ComponentName(app, Activity.class);
        // A launcher activity is registered so that the tap has an app entry to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build());
        Intent tap = new Intent(app, NUNotificationsBroadcastReceiver.class).setAction("nu_pn_tap")
                .putExtra("notification_track_event_key", "[{\"eventName\":\"opened\"}]");

        // The broadcast is only delivered once the main looper is idled.
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("opened", TrackerTestSupport.data(support.next("/collect")).getString("a0"));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        // The summary notification, id Integer.MAX_VALUE, may show up later, so it is polled for
        // up to 50 × 100 ms, which is 5 seconds.
        for (int i = 0; i < 50 && shadowOf(notifications).getNotification(Integer.MAX_VALUE) == null; i++) Thread.sleep(100);
        assertNotNull(shadowOf(notifications).getNotification(Integer.MAX_VALUE));
    }
}
