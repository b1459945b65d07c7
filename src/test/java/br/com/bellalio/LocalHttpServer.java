/*
 * A small HTTP server on the loopback address for tests. It answers each exact path with a status,
 * headers and body set beforehand, and records every request it receives. handle runs on a cached
 * thread pool: it stores a Request snapshot, then looks up the Answer for that path, and sends a
 * 404 when there is none. Because the server threads and the test thread touch the same lists,
 * both collections are concurrent. waitUntil lets a test drive Robolectric's main looper while
 * replies arrive on those other threads.
 */
package br.com.bellalio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** A tiny HTTP server on 127.0.0.1 for the library tests: answers each path as set and records the requests. */
public class LocalHttpServer {

    /**
     * One received request: method, path without its query string, the exchange's header object
     * and the body decoded as UTF-8.
     */
    public static class Request {
        public String method;
        public String path;
        public Headers headers;
        public String body;
    }

    private static class Answer {
        int status;
        String[] headers;
        byte[] body;
    }

    /**
     * A CopyOnWriteArrayList, so the test thread can iterate it while handler threads append.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by path alone: the method is not matched, so GET and POST to one path get the same
     * answer, and a later answer for a path replaces the earlier one.
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool, so a slow handler does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** headers: name, value, name, value... */
    public void answer(String path, int status, String body, String... headers) {
        Answer answer = new Answer();
        answer.status = status;
        // A null body throws NullPointerException here.
        answer.body = body.getBytes(StandardCharsets.UTF_8);
        answer.headers = headers;
        answers.put(path, answer);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        // The request body is read fully before any answer is chosen, including for unknown paths.
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(request);

        Answer answer = answers.get(request.path);
        if (answer == null) {
            // -1 means the 404 has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Only whole pairs are applied: headers {"A","1","B"} sets A to 1 and drops the unpaired
        // B.
        for (int i = 0; i + 1 < answer.headers.length; i += 2) {
            BackendServer.putExact(exchange.getResponseHeaders(), answer.headers[i], answer.headers[i + 1]);
        }
        // An empty body is sent as length -1 (no body); otherwise the exact byte count is declared
        // as a fixed length.
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs main-looper tasks posted by other threads, then sleeps briefly so the server
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
