/*
 * Checks GCMHttpConnect against a JDK HttpServer on the loopback address, which records the POST
 * body and answers with a result of "1". getUUID is overridden so the device id is fixed.
 */
package com.jalnozo.app.firevoca;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The form POST of a push registration, and the server's "result" read back. */
@RunWith(RobolectricTestRunner.class)
public class GCMHttpConnectTest {
    @Test
    public void registrationPostsItsFormAndReturnsTheResult() throws Exception {
        AtomicReference<String> form = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/set_gcm", exchange -> {
            form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"result\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            // The exact length is sent so the client reads the whole reply and then sees its end.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/set_gcm";
            // The device id comes from the DRM module, which only a device has.
            GCMHttpConnect connect = new GCMHttpConnect(RuntimeEnvironment.getApplication(), url, "token7", 1, 0, "Y", null) {
                @Override
                public String getUUID() {
                    return "device7";
                }
            };

            assertEquals(1, connect.download(url));
            // The body is compared whole, so field order counts; reg_id, ad_yn, night_yn and
            // new_push carry the constructor's token7, 1, 0 and Y.
            assertEquals("app_device_id=device7&reg_id=token7&app_code=fire_voca&ad_yn=1&night_yn=0&new_push=Y", form.get());
        } finally {
            // The finally runs stop(0) even when an assertion fails, freeing the port without
            // delay.
            server.stop(0);
        }
    }
}
