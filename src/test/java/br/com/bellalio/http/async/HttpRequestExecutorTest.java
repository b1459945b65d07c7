/*
 * Runs HttpRequestExecutor against a LocalHttpServer under Robolectric and checks what reaches the
 * listener and what reaches the server. One test cancels the task from the listener's setTask and
 * expects no callback and no request. The other test sends GET, POST, PUT and DELETE to one path.
 * It then checks each answer's status and decoded body, and each request's headers and body.
 * Callbacks go into the shared successes and errors lists, which each test reads after waiting,
 * and tearDown stops the server after every test.
 */
package br.com.bellalio.http.async;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import br.com.bellalio.LocalHttpServer;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestExecutorTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server and
     * its own recorded requests and answers.
     */
    private final LocalHttpServer server = new LocalHttpServer();
    private final List<ServerResponse> successes = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();

    /**
     * Records every outcome into the two lists; setThread ignores the worker because this
     * listener's test waits on the lists rather than joining a thread.
     */
    private final HttpResponseListener listener = new HttpResponseListener() {
        @Override public void onSuccess(Object response) { successes.add((ServerResponse) response); }
        @Override public void onGenericError(Object response) { errors.add(response); }
        @Override public void setThread(Thread thread) { }
    };

    public HttpRequestExecutorTest() throws Exception {
    }

    @Test
    public void aTaskCancelledByItsListenerDeliversNothing() throws Exception {
        server.answer("/appstore/subscription", 200, "{}");
        // A one-slot array lets the anonymous listener hand the worker thread out, since a local
        // captured by an inner class must be effectively final.
        final Thread[] worker = new Thread[1];
        HttpResponseListener cancelling = new HttpResponseListener() {
            @Override public void onSuccess(Object response) { successes.add((ServerResponse) response); }
            @Override public void onGenericError(Object response) { errors.add(response); }
            @Override public void setThread(Thread thread) { worker[0] = thread; }
            // Cancels the task as soon as it is handed over, before any request can be sent; the
            // test then expects the server to have recorded nothing.
            @Override public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) { task.cancel(true); }
        };

        new HttpRequestExecutor(cancelling).put(RuntimeEnvironment.getApplication(), server.url("/appstore/subscription"),
                "", new HashMap<String, String>(), null);
        // Relies on put having called setThread before it returns, or worker[0] is still null
        // here; waits up to 10 seconds, then drains the main looper so that anything posted there
        // is delivered before the asserts.
        worker[0].join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(successes.isEmpty() && errors.isEmpty());
        assertTrue(server.requests.isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getPostPutDeleteSendHeadersAndBodiesAndDecodeTheAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The body holds non-ASCII letters and declares its charset, so a wrong decoding would
        // break the body assertion below.
        server.answer("/appstore/media", 200, "{\"nome\":\"Ação\"}", "Content-Type", "application/json; charset=UTF-8");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-MIP-Device-Id", "device-1");
        HttpRequestConfig config = new HttpRequestConfig();
        config.setEncoding("UTF-8");
        String url = server.url("/appstore/media");

        HttpRequestExecutor executor = new HttpRequestExecutor(listener);
        executor.get(context, url, headers, config);
        executor.post(context, url, "{\"nota\":5}", headers, config);
        executor.put(context, url, "{\"cartao\":\"1\"}", headers, config);
        executor.delete(context, url, headers, config);
        // The four calls may finish in any order; counting errors as well as successes means a
        // failing call also ends the wait.
        waitUntil(() -> successes.size() + errors.size() == 4);

        assertEquals(Collections.emptyList(), errors);
        for (ServerResponse response : successes) {
            assertEquals(200, response.statusCode);
            // Each answer is expected with a newline after the JSON given to answer.
            assertEquals("{\"nome\":\"Ação\"}\n", response.body);
        }
        // Keyed by method, so a repeated method would keep only its last body; each method is sent
        // once here.
        Map<String, String> bodies = new HashMap<>();
        for (LocalHttpServer.Request request : server.requests) {
            assertEquals("device-1", request.headers.getFirst("X-MIP-Device-Id"));
            assertTrue(request.headers.containsKey("User-Agent"));
            bodies.put(request.method, request.body);
        }
        // GET and DELETE are sent with no body and are recorded as an empty string.
        assertEquals("", bodies.get("GET"));
        assertEquals("{\"nota\":5}", bodies.get("POST"));
        assertEquals("{\"cartao\":\"1\"}", bodies.get("PUT"));
        assertEquals("", bodies.get("DELETE"));
    }
}
