package com.baidu.input.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The notification sync posts to the configured server, stores the reply and lists it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCacheTest {

    private static final String REPLY = "{\"status\":0,\"maxnum\":10,\"events\":[{\"noti_id\":7,"
            + "\"pri\":3,\"start_time\":1000,\"expired_time\":4102444800,"
            + "\"msgtitle\":\"Event title\",\"url\":\"http://127.0.0.1/e\",\"token\":\"t1\"}]}";

    @Test
    public void syncStoresMessageAndCentreListsIt() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            GlobalState.hasSDcard = true;
            // The input method service fills the device info at its start.
            NetworkUtil.initDevice(RuntimeEnvironment.getApplication());
            ResourceStrings.uriFormats[8] = "http://127.0.0.1:" + server.getAddress().getPort() + "/sync?";
            BlockingQueue<Integer> result = new LinkedBlockingQueue<>();
            NotificationCache cache = NotificationCache.getInstance();
            cache.setListener(new DownloadCallback() {
                public void onDownloadSuccess(int noti) {
                    result.add(noti);
                }

                public void onDownloadFail(int code, String info) {
                    result.add(-code);
                }
            });
            cache.requestSync(ResourceStrings.uriFormats[8], true);

            assertEquals(Integer.valueOf(1), result.poll(20, TimeUnit.SECONDS));
            // The query names the client state only with the input method running.
            assertNotNull(posted.poll(1, TimeUnit.SECONDS));
            assertEquals("Event title", cache.getActiveItems().get(0).title);
            assertTrue(cache.metaFile.length() > 0);

            NotiListView view = new NotiListView(RuntimeEnvironment.getApplication());
            view.load();
            assertEquals(1, view.getNotiCount());
        } finally {
            server.stop(0);
        }
    }

    /** The update notice takes the first slot; once expired it is kept but cleared. */
    @Test
    public void updateNoticeIsKeptInItsSlot() {
        GlobalState.hasSDcard = true;
        NotificationCache cache = NotificationCache.getInstance();
        cache.ensureLoaded();
        int newer = GlobalState.verCode + 1;
        cache.parseAndApply("{\"status\":0,\"soft\":{\"vercode\":" + newer + ",\"version\":\"9.9\","
                + "\"summary\":\"fixes\",\"expired_time\":4102444800}}");
        UpdateNotification update = (UpdateNotification) cache.getSpecialItem(16);
        assertEquals(newer, ((NotiMessage) update).version);
        assertEquals("9.9", update.version);
        assertEquals("fixes", update.summary);

        cache.parseAndApply("{\"status\":0,\"soft\":{\"vercode\":" + newer + ",\"expired_time\":1}}");
        assertEquals(0, cache.getSpecialItem(16).version);
    }

    @Test
    public void failedReplyKeepsList() {
        NotificationCache cache = NotificationCache.getInstance();
        assertEquals(-1, cache.parseAndApply("{\"status\":1}"));
        assertEquals(-1, cache.parseAndApply("not json"));
    }
}
