/*
 * Runs the app's request path against a local HttpServer on a free port, which each test reaches
 * because the setup points the server system property at it and the teardown restores that
 * property. The first test posts a form through RequestManager and idles the main looper until the
 * listener answers. The second builds a ByteArrayRequest with files and reads its multipart body
 * without sending it. The handler records each request's method, URI, content type and body so the
 * assertions can read what went over the wire.
 */
package com.ixtalix.activity.commontools.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's request path: RequestManager (with its key store and token) posts through
 * ByteArrayRequest to the server named by ixtalix.server; form and multipart bodies.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    /**
     * Added to from the server's handler thread and read by the test thread, so additions are made
     * under the list's own lock.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * The property's value before the test, or null when it was unset, so stopServer can put
     * things back exactly.
     */
    private String previous;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back through getAddress
        // when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + body.toString(StandardCharsets.UTF_8));
            }
            // The same fixed JSON answer for every path, which the first test expects to reach
            // requestSuccess unchanged.
            byte[] answer = "{\"status\":\"success\",\"result\":\"好\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because the answer
            // holds a non-ASCII character.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // Saved before it is overwritten so the after-method can restore it.
        previous = System.getProperty(ByteArrayRequest.SERVER_PROPERTY);
        System.setProperty(ByteArrayRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (previous == null) {
            System.clearProperty(ByteArrayRequest.SERVER_PROPERTY);
        } else {
            System.setProperty(ByteArrayRequest.SERVER_PROPERTY, previous);
        }
    }

    @Test
    public void postSendsFormWithTokenToTheConfiguredServer() throws Exception {
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.put("cityName", "成都市");
        params.put("p", 2);
        // A null value; the body assertion below shows it is left out of the form.
        params.put("userId", null);
        // The host in this URL is not contacted: the recorded request shows that the path after
        // it, doubled slash included, reaches the local server named by the property.
        RequestManager.post("https://api.example//Mobile/Index/indexRecommend", "test", params, new RequestListener() {
            @Override
            public void requestSuccess(String resources) {
                answer[0] = resources;
            }

            @Override
            public void requestError(VolleyError volleyError) {
                answer[0] = "error " + volleyError;
            }
        });
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each time so a
        // response delivered there reaches the listener.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"status\":\"success\",\"result\":\"好\"}", answer[0]);
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST //Mobile/Index/indexRecommend application/x-www-form-urlencoded"));
        // The body follows the first newline of the recorded entry; it is URL-decoded so the
        // Chinese value compares as text.
        String body = URLDecoder.decode(request.substring(request.indexOf('\n') + 1), "UTF-8");
        // Parameters come in the order they were put, with the token last; a 1024-bit block is 128
        // bytes, which Base64 writes as 43 groups of 4 characters, 172 in all.
        assertTrue(body, body.startsWith("cityName=成都市&p=2&token="));
        // a null value is not sent; the token is the RSA block (1024 bits) in Base64
        assertEquals(172, body.substring(body.indexOf("token=") + 6).length());
    }

    @Test
    public void filesMakeAMultipartBodyWithOnePartEach() throws Exception {
        // The extensions decide each part's Content-Type in the expected body: .jpg gives
        // image/jpeg and .png gives image/png.
        File a = File.createTempFile("pic", ".jpg");
        File b = File.createTempFile("pic", ".png");
        write(a, "AAA");
        write(b, "BBB");
        RequestParams params = new RequestParams();
        params.put("foldertype", 7);
        // A List of files under one name yields one file part per element, in list order, each
        // named photo[].
        params.put("photo[]", Arrays.asList(a, b));
        // Built directly with null listeners and never queued, so only getBodyContentType and
        // getBody run, with no network call.
        ByteArrayRequest request = new ByteArrayRequest(com.android.volley.Request.Method.POST,
                "https://api.example//Mobile/MeituXiuxiu/meituuploads", params, null, null);

        String type = request.getBodyContentType();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The boundary is whatever follows the first '=', and the expected body is built from it.
        String boundary = type.substring(type.indexOf('=') + 1);
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        // Each part opens with two dashes, the boundary and CRLF, the plain value comes before the
        // files as it was put first, and the closing boundary adds two more dashes.
        assertEquals("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"foldertype\"\r\n\r\n7\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"photo[]\"; filename=\"" + a.getName() + "\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nAAA\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"photo[]\"; filename=\"" + b.getName() + "\"\r\n"
                + "Content-Type: image/png\r\n\r\nBBB\r\n"
                + "--" + boundary + "--\r\n", body);
        assertNotNull(request.getUrl());
    }

    /**
     * Writes the text as UTF-8 bytes, replacing whatever the temp file held.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
