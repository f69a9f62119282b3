package com.baidu.input.layout.ciku.cell;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.ImeCikuManActivity;
import com.baidu.input_letv.LocalServer;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A category page of the dictionary store lists its cells, and a cell's button downloads it and
 * hands it to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CellStoreTest {

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private final List<String> paths = new CopyOnWriteArrayList<>();
    private volatile byte[] cellFile;
    private HttpServer server;
    private String base;

    /**
     * Serves on 127.0.0.1 a store page listing cell 5 "Cities", its file (the .bcd paths) and
     * the update check's "go ahead".
     */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = path.endsWith(".bcd") ? cellFile : (path.equals("/check") ? "{\"status\":1}"
                    : "{\"pageinfo\":{\"total\":1,\"current\":1},\"cellinfo\":{\"domain\":\"" + base
                    + "/d\",\"celllist\":[{\"id\":5,\"name\":\"Cities\",\"wordsnum\":300,"
                    + "\"keywords\":\"a b\",\"dlink\":\"/5.bcd\"}]}}").getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the store page, presses the cell's button and awaits the download. Returns the button. */
    private DownloadButton download() throws Exception {
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        new CellClickListener(store).openDetail(CellItem.createCategoryCell("Life", null,
                base + "/cell/list?cate=9"), true);
        Activity page = open(shadowOf(store).getNextStartedActivity());
        DownloadButton button = null;
        for (int i = 0; i < 200 && button == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            button = find(page.getWindow().getDecorView(), DownloadButton.class);
        }
        assertNotNull(paths.toString(), button);
        CellItem cell = ((CellItemView) button.getTag(R.id.tag_info)).getInstallCell();
        assertEquals(base + "/d/5.bcd", cell.url);

        button.performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && (cell.findTask((byte) 3) != null || button.getState() == 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(paths.contains("/d/5.bcd"));
        assertFalse(new File(cell.path).exists());
        return button;
    }

    /** A file that is no cell is refused by the engine: the button returns to "download". */
    @Test
    public void refusedCellStaysDownloadable() throws Exception {
        cellFile = new byte[64];
        assertEquals(0, download().getState());
    }

    /**
     * A downloaded cell shows as installed and is listed by the local cell manager opened from the
     * dictionary settings; an update there that the engine refuses shows the error, and deleting
     * the cell takes it off the list and out of the engine.
     */
    @Test
    public void downloadedCellIsManagedThenRemoved() throws Exception {
        ByteBuffer file = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        file.put("bipt".getBytes(StandardCharsets.US_ASCII)).putInt(5).putInt(1).putInt(300)
                .put("Cities".getBytes(StandardCharsets.UTF_8));
        cellFile = file.array();
        assertEquals(1, download().getState());

        Activity settings = Robolectric.buildActivity(ImeCikuManActivity.class).setup().get();
        assertTrue(click(settings.getWindow().getDecorView(), settings.getString(R.string.ciku_more_localcell)));
        View list = open(shadowOf(settings).getNextStartedActivity()).getWindow().getDecorView();
        ShadowLooper.idleMainLooper();

        // the user has answered the experience question, so the update starts at once
        PrefsManager.getInstance().putBoolean(PreferenceKeys.getInstance().getKey(122), true).apply();
        ResourceStrings.uriFormats[1] = base + "/check?";
        ResourceStrings.uriFormats[2] = base + "/u.bcd?";
        cellFile = new byte[] { 'b', 'i', 'p', 't', 0 };
        assertTrue(click(list, "Cities"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refused = ImeCellManActivity.getAssetMessage()[17];
        for (int i = 0; i < 200 && !refused.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(paths.toString(), refused, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        assertTrue(click(list, "Cities"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(click(list, "Cities"));
        // opened again, the manager reads the engine's cells afresh
        assertTrue(click(settings.getWindow().getDecorView(), settings.getString(R.string.ciku_more_localcell)));
        list = open(shadowOf(settings).getNextStartedActivity()).getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        assertFalse(click(list, "Cities"));
    }
}
