package com.jalnozo.app.firevoca.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

/** The form POST helper hands its listener the server's answer as sent. */
public class HttpClientTest {
    @Test
    public void listenerReadsTheAnswerOfAServerThatCompressesWhenAsked() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/want", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            boolean gzip = accept != null && accept.contains("gzip");
            if (gzip) exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
                out.write("{\"result\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            AtomicReference<String> answer = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            HttpClient.post("http://127.0.0.1:" + server.getAddress().getPort() + "/want", "a=1".getBytes(StandardCharsets.UTF_8),
                    (code, url, in) -> {
                        try {
                            answer.set(code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            answer.set(e.toString());
                        }
                        done.countDown();
                    });

            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("200 {\"result\":\"1\"}", answer.get());
        } finally {
            server.stop(0);
        }
    }
}
