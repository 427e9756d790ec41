/*
 * A JUnit rule that starts a MockWebServer before each test and shuts it down afterwards. Tests
 * register answers by path and read the recorded requests. The dispatcher runs on the server's
 * threads, so both collections are concurrent.
 */
package com.talrero.id;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The MDM server of a test, at the address that the surefire configuration gives the app
 * (127.0.0.1:18085). It answers each path with the response set for it, else 200 with "{}", and
 * keeps every request.
 */
public class MdmServerRule extends ExternalResource {
    static {
        // The host is Android: Retrofit then calls back on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public final MockWebServer server = new MockWebServer();
    /**
     * Every request in arrival order; copy-on-write so a test can iterate while the server thread
     * appends.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    /**
     * A later answer for the same path replaces an earlier one; returns this for chaining.
     */
    public MdmServerRule answer(String path, int code, String body) {
        return answer(path, new MockResponse().setResponseCode(code).setBody(body));
    }

    public MdmServerRule answer(String path, MockResponse response) {
        answers.put(path, response);
        return this;
    }

    /**
     * Matches by prefix against the full path, query included, and returns the earliest match, or
     * null while none has arrived.
     */
    public RecordedRequest request(String path) {
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep bound the wait at about ten seconds. Idling first runs the
        // callbacks queued on the main looper, which is where responses are handled.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // An exact match on the path including any query string, unlike the prefix match
                // in request. The same MockResponse serves every repeat.
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setBody("{}");
            }
        });
        // A fixed port, so the start fails with an IOException if the port is already bound.
        server.start(InetAddress.getByName("127.0.0.1"), 18085);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
