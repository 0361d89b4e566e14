package com.jalrinia.android.tracker.core;

import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.tracker.NUTrackEvent;
import com.jalrinia.android.tracker.NUTrackObserver;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * A loopback server at the address src/test/assets/nextuser.properties names, answering like the
 * tracking server, and a fresh library (its process-wide singletons dropped) for each test.
 */
public final class TrackerTestSupport {
    public static final int PORT = 47811;

    public volatile int sessionStatus = 200;
    public volatile int collectStatus = 200;
    public volatile int tokenStatus = 200;
    public volatile String iamsBody = "{}";
    private final byte[] image = Files.readAllBytes(new File("stubs/placeholder.png").toPath());
    public final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    public final NUTrackObserver observer = new NUTrackObserver() {
        @Override
        public void onTrackRequest(boolean isSuccessful, NUTrackEvent trackEvent) {
            outcomes.add(trackEvent + ":" + isSuccessful);
        }
    };
    public final MockWebServer server = new MockWebServer();
    private int sessions;

    public TrackerTestSupport() throws Exception {
        // The previous test's tasks end first: one may still be calling its listeners under the
        // executor's lock and ask for the tracker that the reset below drops, while this thread,
        // creating the new tracker, waits for that lock.
        Field executor = TaskExecutor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ExecutorService pool = (ExecutorService) executor.get(TaskExecutor.getInstance());
        pool.shutdownNow();
        pool.awaitTermination(10, TimeUnit.SECONDS);
        for (Object[] field : new Object[][]{{NUTrackerImpl.class, "instance"}, {TaskExecutor.class, "instance"},
                {PreferenceStore.class, "preferences"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                if (path.startsWith("/session")) {
                    sessions++;
                    return new MockResponse().setResponseCode(sessionStatus).setBody(
                            "{\"device_cookie\":\"dc-1\",\"session_cookie\":\"sc-" + sessions + "\",\"initialized\":true}");
                }
                if (path.startsWith("/iams")) return new MockResponse().setBody(iamsBody);
                if (path.startsWith("/collect")) return new MockResponse().setResponseCode(collectStatus).setBody("{}");
                if (path.startsWith("/ai/token")) return new MockResponse().setResponseCode(tokenStatus).setBody("{}");
                if (path.startsWith("/files/")) return new MockResponse().setBody(new Buffer().write(image));
                return new MockResponse().setBody("{}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    /**
     * The next request to a path starting with prefix; requests to other paths are passed over.
     */
    public RecordedRequest next(String prefix) throws InterruptedException {
        while (true) {
            RecordedRequest request = requests.poll(10, TimeUnit.SECONDS);
            if (request == null) throw new AssertionError("no request to " + prefix + " reached the server");
            if (request.getPath().startsWith(prefix)) return request;
        }
    }

    /**
     * The data map of a collect request's JSON body.
     */
    public static JSONObject data(RecordedRequest collect) throws Exception {
        return new JSONObject(new JSONObject(collect.getBody().readUtf8()).getString("data"));
    }

    public String outcome() throws InterruptedException {
        return outcomes.poll(10, TimeUnit.SECONDS);
    }
}
