package com.baidu.input.layout.ciku.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.layout.widget.DownloadButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A category page of the dictionary store lists its cells, and a cell's button downloads it. */
@RunWith(RobolectricTestRunner.class)
public class CellStoreTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The downloaded cell goes to the engine, whose answer decides the button: the stand-in engine
     * holds no cells, so the button returns to "download" and the downloaded file is removed.
     */
    @Test
    public void cellButtonDownloadsForTheEngine() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = path.endsWith(".bcd") ? new byte[64] : ("{\"pageinfo\":{\"total\":1,\"current\":1},"
                    + "\"cellinfo\":{\"domain\":\"" + base + "/d\",\"celllist\":[{\"id\":5,\"name\":\"Cities\","
                    + "\"wordsnum\":300,\"keywords\":\"a b\",\"dlink\":\"/5.bcd\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            Activity store = Robolectric.buildActivity(Activity.class).setup().get();
            new CellClickListener(store).openDetail(CellItem.createCategoryCell("Life", null,
                    base + "/cell/list?cate=9"), true);
            Intent started = shadowOf(store).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            DownloadButton button = null;
            for (int i = 0; i < 200 && button == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                button = find(page.getWindow().getDecorView(), DownloadButton.class);
            }
            assertNotNull(paths.toString(), button);
            CellItem cell = ((CellItemView) button.getTag(com.baidu.input_letv.R.id.tag_info)).getInstallCell();
            assertEquals(base + "/d/5.bcd", cell.url);

            button.performClick();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 200 && (cell.findTask((byte) 3) != null || button.getState() == 2); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(paths.contains("/d/5.bcd"));
            assertEquals(0, button.getState());
            assertFalse(new File(cell.path).exists());
        } finally {
            server.stop(0);
        }
    }
}
