/*
 * Seeds the download database with a READY playlist task and an empty ".dltmp" file in a temporary
 * folder, then only obtains the DownloadTaskManager and waits for the playlist to appear, so the
 * task must be picked up from the stored record. A local server answers any ".m3u8" path under /v/
 * with a two-segment playlist and any other path with "data" followed by that path, so each saved
 * segment can be traced to the URL it came from. Wi-Fi is reported as connected before the manager
 * starts.
 */
package com.baidu.browser.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.baidu.DownloadDatabase;
import com.baidu.browser.download.DownloadUtils;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A playlist task kept from an earlier run is resumed: the playlist and its segments come down. */
@RunWith(RobolectricTestRunner.class)
public class M3u8DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedPlaylistTaskDownloadsItsSegments() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Segment bodies echo their request path, so 1.ts holding "data/v/sub/b.ts" shows that the
        // relative "sub/b.ts" was resolved against /v/ and saved under its index.
        server.createContext("/v/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith(".m3u8")
                    ? "#EXTM3U\n#EXTINF:5,\na.ts\n#EXTINF:6,\nsub/b.ts\n#EXT-X-ENDLIST\n"
                    : "data" + path).getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reports a connected Wi-Fi network as the active one, through the ConnectivityManager
            // shadow, before the manager is created.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
            String dir = tmp.getRoot().getPath() + File.separator;
            // An empty file with the same name and directory as the stored record.
            new File(dir, "play.m3u8.dltmp").createNewFile();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/play.m3u8";
            // Inserted before getInstance; the test then never calls addTask, so the download can
            // only come from this stored record.
            DownloadDatabase.getInstance(context).insertTask("k1", url, "play.m3u8.dltmp", dir,
                    DownloadUtils.statusToCode(BdDLinfo.Status.READY), "m3u8", 0, "video", null, 0,
                    0, null, 0, "video", null);

            DownloadTaskManager.getInstance(context);
            File playlist = new File(dir, "play.m3u8");
            // Polls up to 400 times at 50 ms each, 20 s in all, and stops as soon as the file
            // exists.
            for (int i = 0; i < 400 && !playlist.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(playlist.exists());
            assertArrayEquals("data/v/sub/b.ts".getBytes(StandardCharsets.UTF_8),
                    Files.readAllBytes(new File(dir, "play.m3u8_files/1.ts").toPath()));
            // The kept playlist points at the local segments.
            List<String> lines = Files.readAllLines(playlist.toPath());
            // Index 2 is the third line, after "#EXTM3U" and "#EXTINF:5,"; the first segment's URL
            // must be replaced by a file URI to play.m3u8_files/0.ts, and dir already ends with a
            // separator.
            assertEquals("file://" + dir + "play.m3u8_files/0.ts", lines.get(2));
        } finally {
            server.stop(0);
        }
    }
}
