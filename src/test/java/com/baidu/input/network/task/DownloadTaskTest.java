/*
 * Tests the download task against a local HttpServer that serves a 10000-byte body at /res.bin.
 * The server honours a Range header by answering 206 from that offset. Each test builds a
 * DownloadConfig and calls run, which binds the task under an id and blocks until the listener
 * sees state 3. The test then checks success, the error code and the bytes on disk. The handler
 * stores each request's Range header in a field that the resume test reads, and teardown stops the
 * server and clears TaskRegistry.
 */
package com.baidu.input.network.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.input.pub.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** DownloadTask fetches through DownloadResReq from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled with i * 7 truncated to a byte, so the pattern repeats every 256 bytes and a shifted
     * or misplaced chunk fails the array comparisons.
     */
    private final byte[] body = new byte[10000];
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile; it holds
     * the last request's Range header, or null when there was none.
     */
    private volatile String range;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res.bin", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            // A header of "bytes=4000-" keeps only its digits, "4000", so from is 4000; with no
            // header from is 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            // For from = 4000 this sends 206 with 6000 bytes and Content-Range "bytes
            // 4000-9999/10000"; otherwise it sends 200 with all 10000 bytes.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(body, from, body.length - from);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears registered tasks so that ids bound in one test do not carry into the next.
        TaskRegistry.clearAll();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The listener is set before bindTask so that state 3 cannot be missed; the test fails if that
     * state does not arrive within 20 seconds.
     */
    private DownloadTask run(DownloadConfig config, int id) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        DownloadTask task = new DownloadTask().setConfig(config);
        task.setStateListener((t, state) -> {
            if (state == 3) {
                done.countDown();
            }
        });
        task.bindTask(id);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return task;
    }

    @Test
    public void downloadsFileToConfiguredPath() throws Exception {
        // The dir folder does not exist yet, so the task has to create the parent before writing.
        File target = new File(tmp.getRoot(), "dir/res.bin");
        DownloadTask task = run(new DownloadConfig(url("/res.bin"), target.getPath()), 1);
        assertTrue(task.isSuccess());
        assertEquals(0, task.getErrorCode());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    /** A partial file with a known size and MD5 is resumed with a Range request and verified. */
    @Test
    public void resumesPartialFileAndChecksDigest() throws Exception {
        File target = tmp.newFile("part.bin");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(body, 0, 4000);
        }
        // Digest of the whole 10000-byte body as hex, which the resumed file must match.
        String md5 = NetworkUtil.toHexString(NetworkUtil.md5(
                new java.io.ByteArrayInputStream(body)));
        DownloadTask task = run(new DownloadConfig(url("/res.bin"), target.getPath(), md5,
                body.length), 2);
        // The 4000 bytes already on disk set the offset that the task requests.
        assertEquals("bytes=4000-", range);
        assertTrue(task.isSuccess());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void wrongDigestAndMissingFileFail() throws Exception {
        File target = new File(tmp.getRoot(), "bad.bin");
        DownloadTask task = run(new DownloadConfig(url("/res.bin"), target.getPath(),
                "00000000000000000000000000000000", 0), 3);
        assertFalse(task.isSuccess());

        // No context is registered for /none.bin, so the server answers 404; the task must fail
        // with code 4 and leave no file behind.
        DownloadTask missing = run(new DownloadConfig(url("/none.bin"),
                new File(tmp.getRoot(), "none.bin").getPath()), 4);
        assertFalse(missing.isSuccess());
        assertEquals(4, missing.getErrorCode());
        assertFalse(Arrays.asList(tmp.getRoot().list()).contains("none.bin"));
    }
}
