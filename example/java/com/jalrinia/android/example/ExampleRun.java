/*
 * Drives ExampleActivity under Robolectric as a scripted user visit and prints what happens. Class
 * setup starts a separate java process that answers tracker requests and waits for its first
 * output line. The single test then creates the activity, waits for a tracker session, clicks
 * every button, pauses and resumes the activity, and clicks the first button of any in-app message
 * that appears. step() runs queued main-thread work and then sleeps in real time so background
 * requests can finish.
 */
package com.jalrinia.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.core.NextUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example app under Robolectric (the Android host here) against the stand-in server of
 * stubs/, which it starts first: a user opens the app, taps each button, leaves and comes back.
 * Not a test: only the example profile (mvn -Pexample test) runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "stubs/TrackerServer.java", "8089", "stubs/workflows.json").redirectErrorStream(true).start();
        // Released by the first line the server prints, whatever it says; countDown sits in the
        // loop's update clause, so it runs after each line is echoed, and extra counts are
        // harmless.
        final CountDownLatch listening = new CountDownLatch(1);
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                    for (String line; (line = lines.readLine()) != null; listening.countDown()) System.out.println("server: " + line);
                } catch (Exception ignored) {
                }
            }
        });
        // Daemon, so the echo thread never keeps the JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        if (!listening.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("stand-in server did not start");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static void step(String what, long millis) throws InterruptedException {
        System.out.println("example: " + what);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }

    @Test
    public void run() throws Exception {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Polls at most 100 times at 100 ms, about 10 seconds; the run goes on either way and only
        // prints whether a session exists.
        for (int i = 0; i < 100 && !NextUser.getTracker().hasSession(); i++) Thread.sleep(100);
        step("session started: " + NextUser.getTracker().hasSession(), 1000);

        ViewGroup buttons = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The content frame's first child is the LinearLayout the activity passed to
        // setContentView.
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            step("tapped \"" + button.getText() + "\"", 1000);
        }

        controller.pause();
        controller.resume();
        // Advances the main looper's clock by 2 seconds so delayed tasks posted on resume get run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        step("came back to the app", 200);
        View title = controller.get().findViewById(R.id.nextuser_iam_secondary_header);
        if (title == null) {
            System.out.println("example: no in-app message to show");
            return;
        }
        System.out.println("example: in-app message shown: " + ((TextView) title).getText());
        controller.get().findViewById(R.id.nextuser_iam_button_one).performClick();
        // InAppMessageFragment's dismiss removes in_app_msg_mask, so false here means the button
        // dismissed the message.
        step("tapped its first button; message still shown: "
                + (controller.get().findViewById(R.id.in_app_msg_mask) != null), 1000);
    }
}
