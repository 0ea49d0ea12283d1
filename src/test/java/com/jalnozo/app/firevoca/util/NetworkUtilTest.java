package com.jalnozo.app.firevoca.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/** The sound-file download: a file is saved whole, or the caller hears that it was not. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private HttpServer server;
    private File file;

    @Before
    public void setUp() throws IOException {
        ShadowStatFs.registerStats(SDCard.getAbsolutePath(), 1000, 1000, 1000);
        file = File.createTempFile("sound", ".mp3");
        file.delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        file.delete();
    }

    private String serve(HttpHandler handler) {
        server.createContext("/voca/bgm.mp3", handler);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/voca/bgm.mp3";
    }

    @Test
    public void missingFileIsNotReportedAsDownloaded() throws Exception {
        String url = serve(exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });

        assertFalse(NetworkUtil.downloadFromUrl(url, file.getPath(), null));
        assertFalse(file.exists());
    }

    @Test
    public void bodyWithoutContentLengthIsSavedWhole() throws Exception {
        byte[] body = new byte[5000];
        Arrays.fill(body, (byte) 7);
        String url = serve(exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });

        assertTrue(NetworkUtil.downloadFromUrl(url, file.getPath(), null));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void bodyCutShortLeavesNoFile() {
        String url = serve(exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close(); // the connection drops 990 bytes short
        });

        assertThrows(IOException.class, () -> NetworkUtil.downloadFromUrl(url, file.getPath(), null));
        assertFalse(file.exists());
    }
}
