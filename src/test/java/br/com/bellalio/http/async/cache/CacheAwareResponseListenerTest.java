/*
 * Checks that CacheAwareResponseListener with a PreferencesCacheLayer answers a GET it has already
 * seen once the server is down. The first call reaches the server and must end in onSuccess, with
 * nothing from the cache. The second call comes after stop and must deliver the stored body
 * through onCacheSuccess, with no new success and no error. setThread records the worker so the
 * test can join it before draining the main looper.
 */
package br.com.bellalio.http.async.cache;

import static br.com.bellalio.LocalHttpServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import br.com.bellalio.LocalHttpServer;
import br.com.bellalio.cache.persistent.PreferencesCacheLayer;
import br.com.bellalio.http.HttpRequestConfig;
import br.com.bellalio.http.callback.CacheResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheAwareResponseListenerTest {

    private final List<Object> cached = new ArrayList<>();
    private final List<Object> successes = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();
    /**
     * Set by setThread; the second wait checks its name to tell that the second call's worker has
     * started.
     */
    private Thread lastThread;

    private final CacheResponseListener listener = new CacheResponseListener() {
        @Override public void onCacheSuccess(Object response) { cached.add(response); }
        @Override public void onSuccess(Object response) { successes.add(response); }
        @Override public void onGenericError(Object response) { errors.add(response); }
        @Override public void setThread(Thread thread) { lastThread = thread; }
    };

    @Test
    public void aCachedGetIsAnsweredAgainWhenTheServerIsDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalHttpServer server = new LocalHttpServer();
        String body = "{\"categorias\":[\"Jogos\"]}";
        // max-age=600 keeps the answer fresh for 600 seconds, which covers the second call.
        server.answer("/appstore/categories", 200, body, "X-Validate", "1", "Cache-Control", "max-age=600");
        String url = server.url("/appstore/categories");

        new CacheAwareResponseListener(context, listener, new PreferencesCacheLayer())
                .get(context, url, new HashMap<String, String>(), new HttpRequestConfig());
        // Waiting on successes plus errors lets a failed first call end the wait too, and the
        // asserts below then report it.
        waitUntil(() -> successes.size() + errors.size() == 1);
        assertEquals(Collections.emptyList(), cached);
        assertEquals(1, successes.size());
        // After this, any new request fails, so whatever the second call delivers has to come from
        // the cache.
        server.stop();

        new CacheAwareResponseListener(context, listener, new PreferencesCacheLayer())
                .get(context, url, new HashMap<String, String>(), new HttpRequestConfig());
        waitUntil(() -> cached.size() == 1 && lastThread != null && lastThread.getName().equals("AsyncHttpRequest"));
        // Joining the worker and draining the looper lets any late success or error arrive before
        // the asserts.
        lastThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(body + "\n", cached.get(0));
        // The HTTP cache answered the same body, so no new success and no error.
        assertEquals(1, successes.size());
        assertTrue(errors.isEmpty());
        // Only the first call's request was recorded, before the server stopped.
        assertEquals(1, server.requests.size());
    }
}
