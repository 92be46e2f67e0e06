/*
 * Checks RemoteDataHandler's three asynchronous calls, GET, JSON POST and multipart file POST,
 * against a local HTTP server. Each step sets the reply body first and reads back what the server
 * received. The server's status string becomes the response code, and its datas, errorMsg and
 * hasmore fields are carried through. An empty body, a non-numeric status or a non-JSON reply
 * gives 500, and a refused connection gives 408.
 */
package com.alvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Job 19: the three calls hand the server's envelope, or an error code, to their callback. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataHandlerTest {
    /**
     * answer is set before each call and sent back as the reply. received holds the last request
     * body, written on the server's thread.
     */
    private HttpServer server;
    private String base;
    private String answer;
    private String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the actual port is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole request body is read in 4096-byte chunks until end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            received = body.toString("UTF-8");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // For HttpExchange, -1 means no body while 0 would mean a chunked reply, so an empty
            // answer is sent as -1.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/kxeApp/mobile/x.do";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The callback may run on another thread, so the result goes through an AtomicReference that
     * is polled until it is set.
     */
    private static ResponseData await(Consumer<RemoteDataHandler.Callback> call) throws Exception {
        AtomicReference<ResponseData> result = new AtomicReference<>();
        call.accept(result::set);
        AppServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void envelopeReachesTheCallbackOfEachCall() throws Exception {
        // A trailing CRLF after the JSON must still parse; "200" becomes code 200 and datas is
        // returned as raw JSON text.
        answer = "{\"status\":\"200\",\"datas\":[{\"id\":\"1\"}],\"hasmore\":true}\r\n";
        ResponseData got = await(callback -> RemoteDataHandler.asyncDataStringGet(base, callback));
        assertEquals(200, got.getCode());
        assertEquals("[{\"id\":\"1\"}]", got.getJson());
        assertTrue(got.isHasMore());

        // For a 400 reply the error text comes from errorMsg, and hasMore is false when hasmore is
        // absent.
        answer = "{\"status\":\"400\",\"errorMsg\":\"手机号或密码错误\"}";
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNo", "13800000001");
        got = await(callback -> RemoteDataHandler.asyncPostDataString(base, params, callback));
        assertEquals(400, got.getCode());
        assertEquals("手机号或密码错误", got.getErrorMsg());
        assertFalse(got.isHasMore());
        // The POST body is JSON built from the parameter map.
        assertEquals("13800000001", new JSONObject(received).getString("phoneNo"));

        answer = "{\"status\":\"200\",\"datas\":{}}";
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), "PICTURE".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> fields = new HashMap<>();
        fields.put("orderId", "2001");
        HashMap<String, File> files = new HashMap<>();
        files.put("image", file);
        got = await(callback -> RemoteDataHandler.asyncPostFileDataString(base, fields, files, callback));
        assertEquals(200, got.getCode());
        assertEquals("{}", got.getJson());
        // The multipart body must hold the orderId field, a part named image with the temp file's
        // name, and the file's bytes.
        assertTrue(received.contains("name=\"orderId\"\r\n\r\n2001\r\n"));
        assertTrue(received.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertTrue(received.contains("PICTURE"));
    }

    @Test
    public void emptyBodyBadJsonNonNumericStatusAndRefusedConnectionGiveTheirCodes() throws Exception {
        // An empty body, a status of "ok" and an HTML page all give code 500.
        answer = "";
        assertEquals(500, await(callback -> RemoteDataHandler.asyncDataStringGet(base, callback)).getCode());
        answer = "{\"status\":\"ok\"}";
        assertEquals(500, await(callback -> RemoteDataHandler.asyncDataStringGet(base, callback)).getCode());
        answer = "<html>oops</html>";
        assertEquals(500, await(callback -> RemoteDataHandler.asyncPostDataString(base, new HashMap<>(), callback)).getCode());
        int closed;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // connection is refused and gives 408.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closed + "/x.do";
        assertEquals(408, await(callback -> RemoteDataHandler.asyncPostDataString(refused, new HashMap<>(), callback)).getCode());
    }
}
