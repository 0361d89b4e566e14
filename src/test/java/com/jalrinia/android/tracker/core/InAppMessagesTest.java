/*
 * Robolectric tests of in-app messages from fetch to dismissal: the tracker is initialized against
 * a local test server that answers /iams with the body set in iamsBody, a tracked screen matches a
 * workflow trigger, the message becomes pending in InAppMessageCache, and a resumed activity shows
 * it after a delay. Tapping a button or the close button dismisses the message and counts its
 * remaining showings down, removing the message and its workflow once none are left. Other tests
 * call the workflow evaluator directly and bind each layout without the tracker. Each test gets a
 * fresh TrackerTestSupport, and tearDown disables the shared tracker and stops the server.
 */
package com.jalrinia.android.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrinia.android.R;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskFactory;
import com.jalrinia.android.tracker.NUNotificationsManager;
import com.jalrinia.android.tracker.core.rest.request.InAppMessagesRequest;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.core.rest.response.InAppMessagesResponse;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.exception.MissingListenerException;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgButtonView;
import com.jalrinia.android.tracker.iam.view.layout.LayoutBinder;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;
import com.jalrinia.android.tracker.iam.view.util.InteractionRunnables;
import com.jalrinia.android.util.GsonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppMessagesTest {
    /**
     * One workflow triggered by the screen view "home" points at message 101, which has one
     * showing left and an image URL on the local test server.
     */
    private static final String WORKFLOWS = "{\"workflows\":[{\"message_id\":101,\"triggers\":[{\"type\":\"SCREEN_VIEW\",\"value\":\"home\"}]}],"
            + "\"messages\":[" + message(101, 1, "http://127.0.0.1:" + TrackerTestSupport.PORT + "/files/placeholder.png") + "]}";
    /**
     * Created anew in setUp, so each test gets its own server and response settings.
     */
    private TrackerTestSupport support;

    /**
     * The id doubles as the layout selector: the layout type is id % 100, so 101 gives type 1, 102
     * type 2 and 5 type 5. image_url is left out when null, and only the first button carries a
     * URL action.
     */
    private static String message(int layoutType, int remaining, String imageUrl) {
        return "{\"id\":" + layoutType + ",\"remaining\":" + remaining + ",\"background_color\":\"#FFFFFF\","
                + "\"content\":{\"title\":{\"text\":\"Summer sale\"},\"body\":{\"text\":\"All 20% off\"},"
                + (imageUrl == null ? "" : "\"image_url\":\"" + imageUrl + "\",")
                + "\"buttons\":[{\"text\":\"Shop\",\"action\":{\"url\":\"https://shop.example/sale\"}},{\"text\":\"Later\"}]},"
                + "\"layout\":{\"type\":" + (layoutType % 100) + ",\"position\":1}}";
    }

    @Before
    public void setUp() throws Exception {
        support = new TrackerTestSupport();
        // The workflows JSON goes in as a string value under instant_workflows, not as a nested
        // object.
        support.iamsBody = new JSONObject().put("instant_workflows", WORKFLOWS).toString();
    }

    @After
    public void tearDown() throws Exception {
        // NUTrackerImpl is reached through getInstance, so it is disabled here before the server
        // is shut down.
        NUTrackerImpl.getInstance().disable();
        support.server.shutdown();
    }

    /**
     * Modules appear asynchronously after initialize, so this polls up to 100 times at 50 ms,
     * about 5 s, and fails with AssertionError if none shows up.
     */
    private <T> T module(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The raw Class cast lets getModule accept the generic type argument; type.cast then
            // checks the result.
            Object module = NUTrackerImpl.getInstance().getModule((Class) type);
            if (module != null) return type.cast(module);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void awaitPendingView(InAppMessageCache cache) throws InterruptedException {
        // Polls for up to about 5 s until the cache holds a view waiting to be shown.
        for (int i = 0; i < 100 && cache.getInAppView() == null; i++) Thread.sleep(50);
        assertNotNull("no message became pending", cache.getInAppView());
    }

    /**
     * A newly resumed activity, after the 2 s delay before a pending message is shown over it.
     */
    private Activity resumedAfterShowDelay() {
        // setup drives the activity through create, start and resume, which is when a pending
        // message is scheduled.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Advances the main looper clock by 2 s so the delayed show runs; the next idle runs
        // whatever that show posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void fetchedMessageShowsOnTriggerAndGoesOnTap() throws Exception {
        NextUser.getTracker().initialize(RuntimeEnvironment.getApplication());
        // Waits for the /iams request so the fetch has at least been sent before the cache is
        // polled.
        support.next("/iams");
        InAppMessageCache cache = module(InAppMessageCache.class);
        // Polls up to about 5 s until message 101 has been parsed and cached.
        for (int i = 0; i < 100 && cache.findMessage(101) == null; i++) Thread.sleep(50);
        final CountDownLatch built = new CountDownLatch(1);
        // Building a push notification with a big icon downloads an image too; the assertion below
        // checks that this leaves the cached messages in place.
        NextUser.getNotificationsManager().buildNUNotification(RuntimeEnvironment.getApplication(), Collections.singletonMap("nu",
                "{\"android_config\":{\"notification\":{\"title\":\"Hi\",\"tag\":\"7\"},\"data\":{\"big_icon_url\":\"http://127.0.0.1:"
                        + TrackerTestSupport.PORT + "/files/placeholder.png\"}}}"), null, new NUNotificationsManager.OnBuildNotificationListener() {
            @Override
            public void onBuild(Notification notification, Exception exception) {
                built.countDown();
            }
        });
        // Fails the test if the notification is not built within 10 s.
        assertTrue(built.await(10, TimeUnit.SECONDS));
        assertNotNull("a push with a large icon dropped the cached messages", cache.findMessage(101));

        // Matches the SCREEN_VIEW trigger "home" in WORKFLOWS, which makes message 101 pending.
        NextUser.getTracker().trackScreen("home");
        awaitPendingView(cache);
        Activity activity = resumedAfterShowDelay();
        // The message title is bound into the secondary header of the type 1 layout.
        assertEquals("Summer sale", ((TextView) activity.findViewById(R.id.nextuser_iam_secondary_header)).getText().toString());
        // The image from the test server was loaded and set on the image view.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.nextuser_iam_image)).getDrawable());
        // A second activity resumed while the message is up gets no mask of its own, so the
        // message is not shown twice.
        assertNull(resumedAfterShowDelay().findViewById(R.id.in_app_msg_mask));
        // Button one is the "Shop" button, whose action carries the sale URL.
        activity.findViewById(R.id.nextuser_iam_button_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The tapped action opens its URL as the started intent's data.
        assertEquals("https://shop.example/sale", opened.getDataString());
        // The tap also dismisses the message, removing the mask from the activity.
        assertNull(activity.findViewById(R.id.in_app_msg_mask));
        // The count drops from 1 to 0 off the main thread, so this polls up to about 5 s.
        for (int i = 0; i < 100 && cache.findMessage(101).remaining != 0; i++) Thread.sleep(50);
        assertEquals(0, cache.findMessage(101).remaining);
    }

    @Test
    public void lastShowingRemovesMessageAndItsWorkflow() throws Exception {
        // Swaps the remaining count to 0 so the coming showing is the message's last.
        support.iamsBody = new JSONObject().put("instant_workflows", WORKFLOWS.replace("\"remaining\":1", "\"remaining\":0")).toString();
        NextUser.getTracker().initialize(RuntimeEnvironment.getApplication());
        support.next("/iams");
        InAppMessageCache cache = module(InAppMessageCache.class);
        InstantWorkflowEvaluator evaluator = module(InstantWorkflowEvaluator.class);
        for (int i = 0; i < 100 && cache.findMessage(101) == null; i++) Thread.sleep(50);
        NextUser.getTracker().trackScreen("home");
        awaitPendingView(cache);
        Activity activity = resumedAfterShowDelay();

        // Closes without an action, so no activity should be started.
        activity.findViewById(R.id.nextuser_iam_regular_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Removal happens asynchronously; polls up to about 5 s until message 101 is gone from the
        // cache.
        for (int i = 0; i < 100 && cache.findMessage(101) != null; i++) Thread.sleep(50);
        assertNull(cache.findMessage(101));
        // Removing the last showing also drops the workflow that pointed at the message.
        assertTrue(evaluator.workflows.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Gives the display worker time to finish before its lock is probed.
        Thread.sleep(300);
        // Reads the private lock field by reflection so another thread can try to enter it.
        Field field = InAppMessageManager.class.getDeclaredField("lock");
        field.setAccessible(true);
        final Object lock = field.get(module(InAppMessageManager.class));
        // Enters and leaves the lock at once; it can finish only if no other thread holds the
        // lock.
        Thread dismissal = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                }
            }
        });
        // A daemon thread, so a thread stuck on the lock cannot keep the JVM from exiting.
        dismissal.setDaemon(true);
        dismissal.start();
        // Waits at most 2 s; a thread still alive afterwards means the lock stayed held.
        dismissal.join(2000);
        assertFalse("a further dismissal waits on the idle display worker", dismissal.isAlive());
    }

    @Test
    public void dismissalWithBusyExecutorCountsTheShownMessageAndShowsTheNext() throws Exception {
        // Two recommendations without images: 101 uses layout type 1 and 102 layout type 2, each
        // with one showing.
        support.iamsBody = new JSONObject().put("recommendations", "[" + message(101, 1, null) + "," + message(102, 1, null) + "]").toString();
        NextUser.getTracker().initialize(RuntimeEnvironment.getApplication());
        support.next("/iams");
        InAppMessageCache cache = module(InAppMessageCache.class);
        awaitPendingView(cache);
        Activity activity = resumedAfterShowDelay();
        // Queues five 2 s tasks on the shared TaskExecutor so it is busy when the dismissal
        // happens.
        for (int i = 0; i < 5; i++) {
            TaskExecutor.getInstance().execute(TaskFactory.create(new Callable<BaseResponse>() {
                @Override
                public BaseResponse call() throws Exception {
                    Thread.sleep(2000);
                    return new BaseResponse();
                }
            }, "busy"));
        }

        activity.findViewById(R.id.nextuser_iam_regular_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shown message is still counted down from 1 to 0 while the executor is busy.
        for (int i = 0; i < 100 && cache.findMessage(101).remaining != 0; i++) Thread.sleep(50);
        assertEquals(0, cache.findMessage(101).remaining);
        // After the dismissal the second message becomes pending and shows over a newly resumed
        // activity.
        awaitPendingView(cache);
        Activity next = resumedAfterShowDelay();
        assertNotNull(next.findViewById(R.id.nextuser_iam_layout));
        // Message 102 has been shown but not dismissed, and still has its one remaining showing.
        assertEquals(1, cache.findMessage(102).remaining);
    }

    @Test
    public void workflowsAreReplacedOnlyWhenWorkflowsAndMessagesCome() throws Exception {
        NextUser.getTracker().initialize(RuntimeEnvironment.getApplication());
        support.next("/iams");
        InstantWorkflowEvaluator evaluator = module(InstantWorkflowEvaluator.class);
        // Polls up to about 5 s until the first fetch has filled the evaluator's workflows.
        for (int i = 0; i < 100 && evaluator.workflows == null; i++) Thread.sleep(50);
        // Keeps the list object so the check below can test identity rather than contents.
        Object before = evaluator.workflows;

        InAppMessagesRequest request = new InAppMessagesRequest(new Object(), NUTrackerImpl.getInstance().session);
        InAppMessagesResponse response = new InAppMessagesResponse();
        response.setSuccess(true);
        response.instantWorkflows = "{\"workflows\":[{\"message_id\":5,\"triggers\":[]}],\"messages\":[]}";
        request.result = response;
        // Calls the completion handler directly on the test thread with a successful response.
        evaluator.onTaskDone(request);

        // Workflows with an empty message list leave the existing list object in place.
        assertTrue(evaluator.workflows == before);
        // Now the workflow's message is included, so the same response replaces the workflows.
        response.instantWorkflows = "{\"workflows\":[{\"message_id\":5,\"triggers\":[]}],\"messages\":[" + message(5, 1, null) + "]}";
        evaluator.onTaskDone(request);
        assertEquals(5, evaluator.workflows.get(0).messageId);
    }

    @Test
    public void eachLayoutBindsTitleAndButtons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The object is not kept; it is built only for what its constructor does with the
        // activity.
        new DisplayDimens(activity);
        // Indexed by type - 1, so layout types 1, 2 and 3 map to modal, full and skinny.
        int[] layouts = {R.layout.nextuser_iam_modal_layout, R.layout.nextuser_iam_full_layout, R.layout.nextuser_iam_skinny_layout};
        View view = null;
        for (int type = 1; type <= 3; type++) {
            // message(type, ...) sets both the id and the layout type to type here, since type is
            // below 100.
            InAppMessageState state = new InAppMessageState(GsonUtils.<InAppMessage>deserializeJSONObject(message(type, 1, "http://127.0.0.1/i.png"), InAppMessage.class));
            // Sets a bitmap directly so binding has an image without any download.
            state.imageBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            // A no-op callback; binding without one fails, as bindingWithoutDataOrListenerFails
            // shows.
            state.callback = new LayoutBinder.Callback() {
                @Override
                public void accept(InAppMsgAction action) {
                }
            };
            view = LayoutInflater.from(activity).inflate(layouts[type - 1], null);

            ((LayoutBinder) view.findViewById(R.id.nextuser_iam_layout)).bind(state);

            assertEquals(View.VISIBLE, view.findViewById(R.id.nextuser_iam_scroll_view).getVisibility());
            assertEquals("All 20% off", ((TextView) view.findViewById(R.id.nextuser_iam_text)).getText().toString());
            View button = view.findViewById(R.id.nextuser_iam_button_two);
            // The skinny layout (type 3) has no second button, so null is expected there and
            // "Later" elsewhere.
            assertEquals(type == 3 ? null : "Later", button == null ? null : ((TextView) button).getText().toString());
        }
        // Measures and lays out the last inflated view, the skinny layout, at an exact 1080 x
        // 1920.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        assertTrue(view.findViewById(R.id.nextuser_iam_scroll_view).getWidth() > 0);
        // The arrow holder must get a non-zero size from the layout pass.
        View holder = view.findViewById(R.id.nextuser_iam_header_arrow_holder);
        assertTrue(holder.getWidth() > 0 && holder.getHeight() > 0);
        // Clip rules as the platform applies them to an app that targets API 28, as the manifest does.
        Field clipRules = Canvas.class.getDeclaredField("sCompatibilityVersion");
        clipRules.setAccessible(true);
        // Set before drawing and reset to 0 in the finally block so later tests keep the default.
        clipRules.set(null, 28);
        try {
            // The test passes only if drawing the laid-out view throws nothing.
            view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        } finally {
            clipRules.set(null, 0);
        }

        AttributeSet font = Robolectric.buildAttributeSet().addAttribute(R.attr.nextUserIamCustomFontFile, "fonts/NotoSansLydian-Regular.ttf").build();
        // A button built with the custom font attribute takes its typeface from that font file.
        assertEquals("fonts/NotoSansLydian-Regular.ttf", shadowOf(new InAppMsgButtonView(activity, font).getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void bindingWithoutDataOrListenerFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.nextuser_iam_modal_layout, null);
        // Built with neither a bitmap nor a callback.
        InAppMessageState state = new InAppMessageState(GsonUtils.<InAppMessage>deserializeJSONObject(message(1, 1, null), InAppMessage.class));
        try {
            ((LayoutBinder) view.findViewById(R.id.nextuser_iam_layout)).bind(state);
            // Reached only if bind returns normally; the expected path is the
            // InAppMessageException below.
            fail("bound without a callback");
        } catch (InAppMessageException expected) {
        }
        try {
            // Creating the primary action without a callback must throw MissingListenerException.
            InteractionRunnables.createPrimaryAction(state);
            fail("action without a listener");
        } catch (MissingListenerException expected) {
        }
    }
}
