/*
 * Checks start-up when the test assets have no wid: initialize ends without a session, releases
 * the held requests and returns false for later calls, which never reach the server.
 */
package com.jalrinia.android.tracker.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs with src/test/assets-no-wid (see the pom's no-wid execution).
 */
@RunWith(RobolectricTestRunner.class)
public class NUTrackerNoWidTest {
    /**
     * Created per test; its server is shut down in tearDown.
     */
    private TrackerTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new TrackerTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        support.server.shutdown();
    }

    @Test
    public void missingWidEndsStartUpWithoutSessionAndDropsCalls() throws Exception {
        NextUser.getTracker().initialize(RuntimeEnvironment.getApplication());
        // Issued before start-up has finished, so it is held.
        NextUser.getTracker().trackScreen("held");

        SessionModule sessionModule = NUTrackerImpl.getInstance().getModule(SessionModule.class);
        // Polls up to about 10 s until start-up clears the held requests.
        for (int i = 0; i < 100 && sessionModule.pendingRequests != null; i++) Thread.sleep(100);
        assertNull(sessionModule.pendingRequests);
        assertFalse(NextUser.getTracker().hasSession());
        // With no session after start-up ends, further calls are refused with false.
        assertFalse(NextUser.getTracker().trackScreen("home"));
        // Waits 200 ms to confirm that nothing reached the test server.
        assertNull(support.requests.poll(200, TimeUnit.MILLISECONDS));
    }
}
