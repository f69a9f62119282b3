/*
 * Robolectric test that drives the download manager against an in-process HTTP server. One context
 * serves a playlist and its segments, and another streams a 400 KB body slowly and honours Range
 * headers. A listener set before any task turns callbacks into strings on a queue, and next()
 * waits there for the event each step expects. The tests check that a saved playlist points its
 * segments at local file URIs. They also check that pause keeps a partial file, adding the task
 * again resumes it with a Range header, and cancel deletes the file.
 */
package com.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The download manager's public calls, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {

    /**
     * Filled by listener callbacks on download threads and drained by next(); a blocking queue
     * lets the test thread wait without locking of its own.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * All zeros, since only its length matters: 409600 bytes at 4096 bytes per 20 ms takes about
     * two seconds to serve in full.
     */
    private final byte[] big = new byte[400 * 1024];
    /**
     * Last Range header the big-file handler saw; it is written on a server thread and read by the
     * test thread, hence volatile.
     */
    private volatile String range;
    private HttpServer server;
    private DownloadManager manager;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path ending in .m3u8 gets a two-segment playlist; any other path gets text naming
            // that path, so a saved segment shows which url it came from.
            byte[] body = (path.endsWith(".m3u8")
                    ? "#EXTM3U\n#EXTINF:9,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n"
                    : "segment " + path).getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        // A slow file that honours a Range request.
        server.createContext("/big.bin", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            // Strips every non-digit from the header, so "bytes=8192-" gives 8192.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resume gets 206 with the remaining length; no Range, or an offset of 0, gets 200
            // with the full length.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, big.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                for (int i = from; i < big.length; i += 4096) {
                    out.write(big, i, Math.min(4096, big.length - i));
                    out.flush();
                    // The delay keeps the transfer running long enough for the test to pause it
                    // partway.
                    Thread.sleep(20);
                }
                out.close();
            } catch (Exception e) {
                // When a write throws, for instance after the client stops reading, closing the
                // exchange ends the handler.
                exchange.close();
            }
        });
        server.start();
        // Set before the manager is created, so it sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = DownloadManagerFactory.getInstance(null, RuntimeEnvironment.getApplication());
        // Before any task: the listener is kept for the tasks to come.
        manager.setListener(new DownloadTaskListener() {
            public void onStart(String key, long total, Long recv, String path, String name) {
                events.add("start");
            }
            public void onPause(String key, long total, long recv, String path, String name, String reason) {
                events.add("pause");
            }
            public void onCancel(String key, long total, long recv, String path, String name) {
                events.add("cancel");
            }
            public void onFail(String key, long total, String path, String name, String reason) {
                events.add("fail " + reason);
            }
            public void onSuccess(String key, long total, long recv, String path, String name, long time) {
                events.add("ok " + path + name);
            }
            public void onReceive(String key, long total, long recv, long speed) {
                events.add("receive");
            }
            public void onRefresh(List<BdDLinfo> list) {
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String next(String prefix) throws InterruptedException {
        // Skips events of other kinds and returns the first that starts with prefix; the 20-second
        // limit applies to each wait for an event, not to the whole search.
        for (String e; (e = events.poll(20, TimeUnit.SECONDS)) != null;) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void aPlaylistIsFetchedWithItsSegments() throws Exception {
        manager.addTask(null, url("/v/play.m3u8"), null, false, null, null, 0);
        // The success event is "ok " followed by the save path and file name, so dropping three
        // characters leaves the saved playlist's path.
        List<String> lines = Files.readAllLines(new File(next("ok ").substring(3)).toPath());
        // The third line held seg0.ts in the served playlist and must now be a local file URI.
        assertTrue(lines.get(2), lines.get(2).startsWith("file://"));
        assertEquals("segment /v/seg1.ts", new String(Files.readAllBytes(
                new File(lines.get(4).substring(7)).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pauseResumeAndCancelDoWhatTheySay() throws Exception {
        String key = manager.addTask(null, url("/big.bin"), null, false, null, null, big.length);
        assertNotNull(key);
        // Waiting for a receive event makes sure some bytes are on disk before the pause.
        next("receive");
        manager.pause(key);
        next("pause");
        assertEquals(BdDLinfo.Status.PAUSED, manager.getTask(key).status);
        File file = new File(manager.getTask(key).savePath + manager.getTask(key).fileName);
        long kept = file.length();
        // Strictly between 0 and 409600 bytes: a partial file.
        assertTrue(kept > 0 && kept < big.length);

        // Adding it again resumes it where it stopped.
        manager.addTask(null, url("/big.bin"), null, false, null, null, big.length);
        // The earlier start event was already skipped by the receive and pause waits, so this one
        // belongs to the resumed download.
        next("start");
        // The resume asks only for the bytes after those kept; a 123456-byte partial file gives
        // "bytes=123456-".
        assertEquals("bytes=" + kept + "-", range);
        manager.cancel(key);
        next("cancel");
        // Cancel removes the partial file as well as stopping the transfer.
        assertFalse(file.exists());
    }
}
