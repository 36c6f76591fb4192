package com.oblatia.sdk.common.download.bizs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.sdk.common.download.interfaces.DLTaskListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 4: files downloaded by DLManager from a server on 127.0.0.1 that answers HEAD with the
 * length and GET with the byte range asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DLManagerTest {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

    private final byte[] content = new byte[600000];
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String baseUrl;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/patch.apk", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "dl");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + (range == null ? "" : " " + range));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] body = content;
        int code = 200;
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches() && Integer.parseInt(matcher.group(1)) <= Integer.parseInt(matcher.group(2))) {
            int start = Integer.parseInt(matcher.group(1));
            int end = Math.min(Integer.parseInt(matcher.group(2)), content.length - 1);
            body = Arrays.copyOfRange(content, start, end + 1);
            code = 206;
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Test
    public void downloadFileFetchesTheRangesInOrder() throws IOException {
        File file = DLManager.getInstance(context).downloadFile(baseUrl + "/files/patch.apk", dir.getPath(), true);

        assertNotNull(file);
        assertTrue(file.getName().endsWith("_patch.apk"));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList("HEAD", "GET bytes=0-524287", "GET bytes=524288-599999"), requests);
    }

    @Test
    public void downloadReportsProgressAndCompletes() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> completed = new AtomicReference<File>();
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        String url = baseUrl + "/files/patch.apk";
        DLManager.getInstance(context).download(url, null, dir.getPath(), true, new DLTaskListener() {
            @Override
            public void onStatusChanged(int status) {
                progress.add(status);
            }

            @Override
            public void onComplete(File file) {
                completed.set(file);
                done.countDown();
            }
        });

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(completed.get().toPath()));
        assertTrue(progress.toString(), !progress.isEmpty() && progress.get(progress.size() - 1) <= 100);
        assertTrue(requests.contains("GET bytes=524288-599999"));
        assertTrue(DBManager.getInstance(context).getThreadInfos(url).isEmpty());
    }

    @Test
    public void aMissingFileIsReported() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> error = new AtomicReference<String>();
        String url = baseUrl + "/files/missing.apk";
        assertNull(DLManager.getInstance(context).downloadFile(url, dir.getPath(), true));
        DLManager.getInstance(context).download(url, null, dir.getPath(), true, new DLTaskListener() {
            @Override
            public void onStart(String message) {
                error.set(message);
                done.countDown();
            }
        });

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("http status code: 404", error.get());
    }
}
