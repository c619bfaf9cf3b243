/*
 * Checks that ApiRequests calls reach a local HTTP server with the expected method, path and form
 * body, and that the server's status decides which StringCallback method runs. setUp starts the
 * JDK HttpServer on a free port and points stock.server at it before HttpRequestHelper.init; each
 * test issues one request and waits for its callback; tearDown stops the server and clears the
 * property, so later tests never reach a closed port.
 */
package com.caltetor.stock.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.stock.util.HttpRequestHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.caltetor.stock.JobTestBase;

/** ApiRequests through HttpRequestHelper and OkGo to a loopback server of its own named by `stock.server`. */
public class ApiRequestsTest extends JobTestBase {

    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private HttpServer http;
    /**
     * Each entry holds the method and URI on the first line, then the raw body.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Read by the handler on every request, so a test may change it before sending.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below; a backlog of 0 means the
        // system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until end of stream, so a body sent in several chunks is kept whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // The handler runs on the server's own thread, so additions to the shared list are
            // guarded.
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + body.toString("UTF-8"));
            }
            // Every request gets the same JSON, and only the status changes between tests.
            byte[] answer = "{\"code\":200,\"data\":[{\"title\":\"banner\"}]}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the byte count, so the reply is sent as fixed-length, not
            // chunked.
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        http.start();
        System.setProperty("stock.server", "http://127.0.0.1:" + http.getAddress().getPort());
        // The property is set first, so the helper is initialised once the server's address is
        // known.
        HttpRequestHelper.init((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        http.stop(0);
        System.clearProperty("stock.server");
    }

    @Test
    public void requestGoesToTheServerWithItsParametersAndTheAnswerComesBack() throws Exception {
        final String[] body = new String[1];
        // The 7 passed here comes back in the form body as app_id=7.
        ApiRequests.getBanner(RuntimeEnvironment.getApplication(), 7, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        // The callback arrives asynchronously, so the test waits for it before asserting.
        waitFor(() -> body[0] != null);
        assertEquals("{\"code\":200,\"data\":[{\"title\":\"banner\"}]}", body[0]);
        String request = seen.get(0);
        // Passing the request as the message shows the whole recorded request when the check
        // fails.
        assertTrue(request, request.startsWith("POST /app.market.example/index/index/banner.html"));
        assertTrue(request, request.endsWith("\napp_id=7"));
    }

    @Test
    public void serverErrorReachesOnErrorAndNotOnSuccess() throws Exception {
        // Set before the call, so this request is answered with 500.
        status = 500;
        final String[] outcome = new String[1];
        ApiRequests.getCategories(RuntimeEnvironment.getApplication(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                outcome[0] = "success";
            }

            @Override
            public void onError(Response<String> response) {
                outcome[0] = "error " + response.code();
            }
        });
        waitFor(() -> outcome[0] != null);
        // A 500 reaches onError with its code, and onSuccess is never called.
        assertEquals("error 500", outcome[0]);
        assertTrue(seen.get(0).startsWith("GET /app.market.example/index/index/cate.html"));
    }
}
