/*
 * Robolectric tests of the tracker's public calls against a local test server: initialize opens a
 * session, each track call posts to /collect, and a registered observer reports each call's
 * outcome as a "TYPE:success" string. Tests also cover calls made before the session is held and
 * sent later, a session retried on a connectivity broadcast, failed requests, config loading
 * without the properties asset, and disabling.
 */
package com.jalrinia.android.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.tracker.NUTracker;
import com.jalrinia.android.tracker.core.internal.InitStatus;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;
import com.jalrinia.android.tracker.core.internal.SdkConfig;
import com.jalrinia.android.tracker.model.NUEventBuilder;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUPurchaseItem;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.tracker.model.NUUserVariables;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NUTrackerTest {
    /**
     * Fresh per test, and holds the server, its status settings and the recorded outcomes.
     */
    private TrackerTestSupport support;
    private NUTracker tracker;

    @Before
    public void setUp() throws Exception {
        support = new TrackerTestSupport();
        tracker = NextUser.getTracker();
        // Registered before each test so the outcomes from initialize are recorded too.
        tracker.registerObserver(support.observer);
    }

    @After
    public void tearDown() throws Exception {
        support.server.shutdown();
    }

    /**
     * Returns only once the observer has reported a successful session start.
     */
    private void startSession() throws Exception {
        tracker.initialize(RuntimeEnvironment.getApplication());
        assertEquals("SESSION_INITIALIZATION:true", support.outcome());
    }

    @Test
    public void initializeStartsSessionAndStoresDeviceCookie() throws Exception {
        startSession();

        RecordedRequest session = support.next("/session");
        // The session request body carries the wid from the test assets as tid.
        assertEquals("tid=test-wid", session.getBody().readUtf8());
        assertTrue(tracker.hasSession());
        // The device cookie ends up in preferences under device_cookie_key.
        assertEquals("dc-1", PreferenceStore.getString(RuntimeEnvironment.getApplication(), "device_cookie_key"));
    }

    @Test
    public void trackScreenSendsPayloadWithSessionCookies() throws Exception {
        startSession();

        // True means the call was accepted; the outcome and request are checked afterwards.
        assertTrue(tracker.trackScreen("home"));

        assertEquals("TRACK_SCREEN:true", support.outcome());
        RecordedRequest collect = support.next("/collect");
        assertEquals("/collect?tid=test-wid", collect.getPath());
        JSONObject body = new JSONObject(collect.getBody().readUtf8());
        // Both cookies are sent with the payload: dc for the device and sc for the session.
        assertEquals("dc-1", body.getString("dc"));
        assertEquals("sc-1", body.getString("sc"));
        // data is itself a JSON string that needs a second parse; the screen name sits under pv0.
        assertEquals("home", new JSONObject(body.getString("data")).getString("pv0"));
    }

    @Test
    public void trackEventSendsEventParameters() throws Exception {
        startSession();

        tracker.trackEvent(new NUEventBuilder("search").withFirstParameter("shoes").build());

        assertEquals("TRACK_EVENT:true", support.outcome());
        // The event name and its first parameter are joined by a comma under a0.
        assertEquals("search,shoes", TrackerTestSupport.data(support.next("/collect")).getString("a0"));
    }

    @Test
    public void trackPurchaseIsFollowedByPurchaseCompletedEvent() throws Exception {
        startSession();

        tracker.trackPurchase(new NUPurchase(3.0, Arrays.asList(new NUPurchaseItem("pen"))));

        assertEquals("TRACK_PURCHASE:true", support.outcome());
        // The total is followed by the item, so one item with only a name gives "3.0,pen=".
        assertEquals("3.0,pen=", TrackerTestSupport.data(support.next("/collect")).getString("pu0"));
        // The purchase is followed by a second collect request, a purchase_completed event.
        assertEquals("TRACK_EVENT:true", support.outcome());
        assertEquals("purchase_completed", TrackerTestSupport.data(support.next("/collect")).getString("a0"));
    }

    @Test
    public void trackUserPutsIdentifierInSessionIdAndKeepsUser() throws Exception {
        startSession();
        NUUser user = new NUUser();
        user.setEmail("ann@example.com");
        user.setFirstName("Ann");

        tracker.trackUser(user);

        assertEquals("TRACK_USER:true", support.outcome());
        RecordedRequest collect = support.next("/collect");
        // Base64.DEFAULT adds a trailing newline, and the test encodes the same way to match.
        String encoded = Base64.encodeToString("ann@example.com".getBytes(), Base64.DEFAULT);
        // tid becomes the wid, a '+' and the Base64 of the email.
        assertEquals("test-wid+" + encoded, collect.getRequestUrl().queryParameter("tid"));
        // The session field s lists the user's set fields as name=value pairs.
        assertEquals("email=ann@example.com,firstname=Ann", TrackerTestSupport.data(collect).getString("s"));
        // The tracker keeps the same user object that was tracked.
        assertEquals(user, tracker.getUser());
    }

    @Test
    public void trackUserVariablesMergesIntoLocalUser() throws Exception {
        startSession();
        NUUserVariables variables = new NUUserVariables();
        variables.addVariable("plan", "gold");

        tracker.trackUserVariables(variables);

        assertEquals("TRACK_USER_VARIABLES:true", support.outcome());
        assertEquals("plan=gold", TrackerTestSupport.data(support.next("/collect")).getString("sv0"));
        // The variable is merged into the tracker's local user as well as sent as sv0.
        assertEquals("gold", tracker.getUser().getVariable("plan"));

        // With no local user there is nothing to merge into, yet the call still succeeds.
        tracker.setUser(null);
        tracker.trackUserVariables(variables);
        assertEquals("TRACK_USER_VARIABLES:true", support.outcome());
    }

    @Test(expected = NUException.class)
    public void missingPropertiesFileFailsConfigLoad() throws Exception {
        // The wrapper returns the system assets, which lack the SDK properties file, so load
        // throws NUException.
        new SdkConfig().load(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
    }

    @Test
    public void callsBeforeSessionAreHeldUntilItStarts() throws Exception {
        // No session exists yet, so both calls are held but still return true.
        tracker.initialize(RuntimeEnvironment.getApplication());
        assertTrue(tracker.trackScreen("first"));
        assertTrue(tracker.trackScreen("second"));

        // The session request goes out first; the two held collects may then arrive in either
        // order, hence the set.
        support.next("/session");
        Set<String> screens = new HashSet<>();
        screens.add(TrackerTestSupport.data(support.next("/collect")).getString("pv0"));
        screens.add(TrackerTestSupport.data(support.next("/collect")).getString("pv0"));
        assertEquals(new HashSet<>(Arrays.asList("first", "second")), screens);
    }

    @Test
    public void unregisteredObserverHearsNothing() throws Exception {
        startSession();
        // Unregistered after the session outcome has been taken.
        tracker.unregisterObserver(support.observer);

        tracker.trackScreen("home");

        // The request is still sent; only the observer stops hearing.
        support.next("/collect");
        // Gives any outcome 200 ms to arrive before checking that none did.
        Thread.sleep(200);
        assertNull(support.outcomes.poll());
    }

    @Test
    public void failedRequestIsReportedUnsuccessful() throws Exception {
        startSession();
        // Makes /collect answer 500, which the observer reports as unsuccessful.
        support.collectStatus = 500;

        tracker.trackScreen("home");

        assertEquals("TRACK_SCREEN:false", support.outcome());
    }

    @Test
    public void sessionServerErrorLeavesNoSessionUntilConnectivityReturns() throws Exception {
        // A 500 on /session makes the session start fail.
        support.sessionStatus = 500;
        tracker.initialize(RuntimeEnvironment.getApplication());
        assertEquals("SESSION_INITIALIZATION:false", support.outcome());
        assertFalse(tracker.hasSession());
        // Polls up to about 5 s until the session leaves INITIALIZING.
        for (int i = 0; i < 100 && NUTrackerImpl.getInstance().session.status == InitStatus.INITIALIZING; i++) Thread.sleep(50);
        assertEquals(InitStatus.FAILED_SERVER_ERROR, NUTrackerImpl.getInstance().session.status);
        // Without a session the call is held and returns true.
        assertTrue(tracker.trackScreen("held"));

        support.sessionStatus = 200;
        // A connectivity broadcast retries the session, which now gets a 200.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SESSION_INITIALIZATION:true", support.outcome());
        // The held call is sent once the retried session starts.
        assertEquals("held", TrackerTestSupport.data(support.next("/collect")).getString("pv0"));
    }

    @Test
    public void disabledTrackerSendsNothingAndDropsConnectivityReceiver() throws Exception {
        startSession();

        tracker.disable();

        // A disabled tracker refuses calls with false.
        assertFalse(tracker.trackScreen("home"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Disabling clears the connectivity receiver, so the broadcast above starts no new
        // session.
        assertNull(NUTrackerImpl.getInstance().session.connectivityReceiver);
    }
}
