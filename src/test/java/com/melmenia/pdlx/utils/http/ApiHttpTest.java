/*
 * Runs ApiHttp against a local JDK HttpServer and checks both the request it sends and how its
 * callback answers. Before each test the server starts on a free port, and the pdlx.server
 * property is pointed at it. The handler logs the method, URI, body and token header into `seen`,
 * then replies with a JSON envelope whose status is 0 only for paths ending in /bad. call() issues
 * one GET or POST and polls the main looper until the callback records its text and which thread
 * ran it.
 */
package com.melmenia.pdlx.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiHttp reaches the server the pdlx.server setting names and answers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                // Reads the body one byte at a time until read() returns -1, which marks the end
                // of the stream.
                for (int b; (b = in.read()) != -1; ) body.write(b);
            }
            // An entry looks like "GET /api/line?page=2  null": the empty body leaves two spaces,
            // and a missing token header prints null.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8") + " " + ex.getRequestHeaders().getFirst("token"));
            boolean bad = ex.getRequestURI().getPath().endsWith("/bad");
            byte[] b = (bad ? "{\"status\":0,\"msg\":\"不行\",\"data\":false}" : "{\"status\":1,\"msg\":\"ok\",\"data\":[1]}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // call() passes URLs with other hosts, so these asserts only pass if ApiHttp sends the
        // request to this address instead.
        System.setProperty("pdlx.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that a later test does not read a port from a stopped server.
        System.clearProperty("pdlx.server");
    }

    private String call(boolean post, String path) throws Exception {
        // A one-element array lets the anonymous callback write a value that this method can read,
        // because a captured local must stay effectively final.
        String[] got = new String[1];
        ApiCallback cb = new ApiCallback() {
            public void onError(String error) {
                got[0] = (Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "error " + error;
            }

            public void onSuccess(Object json) {
                got[0] = (Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + json;
            }
        };
        ApiHttp api = new ApiHttp(RuntimeEnvironment.getApplication());
        if (post) {
            api.put("phone", "13800000000");
            api.postToString("https://api.travel-app.example" + path, "0", cb);
        } else {
            api.putUrl("page", 2);
            // The trailing "?" plus putUrl("page", 2) is expected to reach the server as
            // "/api/line?page=2".
            api.getToString("http://app.example" + path + "?", "0", cb);
        }
        // Polls for at most 200 × 20 ms = 4 seconds and returns null if no callback ran.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void getAndPostReachTheServerAndAnswerOnTheMainThread() throws Exception {
        assertEquals("main {\"status\":1,\"msg\":\"ok\",\"data\":[1]}", call(false, "/api/line"));
        assertEquals("main {\"status\":1,\"msg\":\"ok\",\"data\":[1]}", call(true, "/api/auth/login"));
        // The logged line is passed as the message, so a failure shows what the server actually
        // received.
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /api/line?page=2 "));
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /api/auth/login phone=13800000000 "));
    }

    @Test
    public void statusZeroIsAnErrorWithTheServersMessage() throws Exception {
        // A status 0 reply takes the error path, and the error text is the envelope's msg field.
        assertEquals("main error 不行", call(true, "/api/bad"));
    }
}
