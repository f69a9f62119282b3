package com.baidu.browser.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.baidu.DownloadTaskListener;
import com.baidu.browser.download.DownloadUtils;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The browser's download manager fetches a playlist from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * The first segment is relative and percent-encoded, the second absolute; the test expects
     * "seg%200.ts" to come back as "seg 0.ts" with size 9 taken from its EXTINF line.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
            + "#EXTINF:9,\nseg%200.ts\n#EXTINF:4,\nhttp://127.0.0.1/seg1.ts\n#EXT-X-ENDLIST\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Written from the manager's threads and drained by the test thread with a timed poll; only
     * pause, fail and success add to it.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which info() reads back from getAddress, so
        // tests never compete for a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/play.m3u8", exchange -> {
            byte[] body = PLAYLIST.getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can bind a fresh one.
        server.stop(0);
    }

    /**
     * The URL is built from the running server's port, so this may only be called after
     * startServer; the other constructor arguments are left null or zero, with type "video".
     */
    private BdDLinfo info(String path, String name) {
        BdDLinfo info = new BdDLinfo("http://127.0.0.1:" + server.getAddress().getPort() + path,
                null, null, 0, 0, 0, null, 0, "video");
        info.savePath = tmp.getRoot().getPath();
        info.fileName = name;
        return info;
    }

    private DownloadTaskManager listen() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
        // The listener is registered under "video", the same type info() passes, which is how
        // events from these tasks reach it.
        manager.setListener("video", new DownloadTaskListener() {
            public void onStart(String url, long total, Long recv, String path, String extra) {
            }
            public void onPause(String url, long total, long recv, String path, String extra, String reason) {
                events.add("pause");
            }
            public void onCancel(String url, long total, long recv, String path, String extra) {
            }
            public void onFail(String url, long total, String path, String extra, String reason) {
                events.add("fail " + url);
            }
            public void onSuccess(String url, long total, long recv, String path, String extra, long time) {
                // The success text is "ok", the key, a space, then path and extra joined with
                // nothing between; the first test expects path plus extra to equal the saved
                // file's path.
                events.add("ok " + url + " " + path + extra);
            }
            public void onReceive(String url, long total, long recv, long speed) {
            }
            public void onRefresh(List<BdDLinfo> list) {
            }
        });
        return manager;
    }

    @Test
    public void downloadsPlaylistAndParsesSegments() throws Exception {
        DownloadTaskManager manager = listen();
        // The returned key is the value the listener later reports as its url argument, so the
        // assertions compare against it.
        String key = manager.addTask(info("/play.m3u8", "play.m3u8"));
        assertNotNull(key);
        // After 20 s with no event, poll returns null, which the next assertion turns into a
        // failure instead of a hang.
        String event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull(event);
        assertTrue(event, event.startsWith("ok " + key + " "));
        String saved = event.substring(("ok " + key + " ").length());
        assertEquals(new File(tmp.getRoot(), "play.m3u8").getPath(), saved);

        List<DownloadRequest> segments = new ArrayList<>();
        // Parses the file on disk rather than the constant, so the result depends on what the
        // download actually wrote.
        DownloadUtils.parseM3u8Urls(saved, segments);
        assertEquals(2, segments.size());
        assertEquals("seg 0.ts", segments.get(0).url);
        assertEquals(9, segments.get(0).size);
        assertEquals("http://127.0.0.1/seg1.ts", segments.get(1).url);

        // A file without the playlist header gives no segments.
        File page = tmp.newFile("page.m3u8");
        Files.write(page.toPath(), "<html>seg.ts</html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(DownloadUtils.isValidM3u8(page.getPath()));
    }

    @Test
    public void playlistWithAnFtpSegmentFails() throws Exception {
        // Contexts can be added to a server that is already running, so this is registered after
        // startServer has run.
        server.createContext("/ftp.m3u8", exchange -> LocalServer.reply(exchange, 200,
                "#EXTM3U\n#EXTINF:5,\nftp://127.0.0.1/a.ts\n".getBytes(StandardCharsets.UTF_8)));
        DownloadTaskManager manager = listen();
        BdDLinfo info = info("/ftp.m3u8", "ftp.m3u8");
        // Unlike the first test, this task's style is set to m3u8, and the expected outcome is a
        // failure rather than a success.
        info.style = "m3u8";
        String key = manager.addTask(info);
        // The first event must be the failure for this key; an earlier ok or pause event fails the
        // equality.
        assertEquals("fail " + key, events.poll(20, TimeUnit.SECONDS));
    }
}
