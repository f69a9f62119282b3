package com.baidu.input.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.baidu.CandSkin;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A theme from the online store's grid (filled as BoutiquePageTest fills it) is installed, and the
 * keyboard shown draws with it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemeViewTest {

    private static Button button(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof Button ? (Button) view : null;
    }

    /**
     * A store theme's detail downloads its package, which is installed and set as the theme: the
     * candidate bar then takes its text colour from the theme's blocks.dat.
     */
    @Test
    public void storeThemeDownloadsAndApplies() throws Exception {
        ByteArrayOutputStream pkg = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pkg)) {
            zip.putNextEntry(new ZipEntry("skin.ini"));
            zip.write("name=Blue\nid=blue\nversion=1\n".getBytes(StandardCharsets.UTF_8));
            // The bar's colours (section CAN): its text colour is 0xFF0000FF.
            zip.putNextEntry(new ZipEntry("blocks.dat"));
            zip.write("[CAN]\nf49=4278190335\n".getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/blue") ? pkg.toByteArray()
                    : ("{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"blue\","
                    + "\"name\":\"Blue\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/blue\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            ImeHost host = ImeHost.startWithCard();
            host.draw();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            OnlineThemeView view = new OnlineThemeView(activity, 2, base + "/theme/list");
            activity.setContentView(view);
            view.markResumed();
            for (int i = 0; i < 400 && view.loadedCount == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View cell = new View(activity);
            cell.setId(0);
            view.onClick(cell);
            assertTrue(view.detailPopup.isShowing());
            button(view.detailPopup).performClick();
            for (int i = 0; i < 400 && !GlobalState.skinChanged; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, GlobalState.settings.getData(33));
            assertNotNull(ThemeManager.getInstance().getThemeByName("Blue.bdt"));
            // Back in the editor, the keyboard shows again: the first start that finds the memory
            // card runs the start-up task, with the keyboard hidden, so the editor is tapped again.
            EditorInfo editor = new EditorInfo();
            editor.packageName = host.activity.getPackageName();
            host.editText.onCreateInputConnection(editor);
            for (int i = 0; i < 100 && host.ime.inputView.currentScreen == null; i++) {
                Thread.sleep(20);
                host.ime.onStartInput(editor, false);
                host.ime.onStartInputView(editor, false);
            }
            host.draw();
            assertEquals(2, CandSkin.styleMode);
            assertEquals(0xFF0000FF, host.ime.candView.candidates.textColor);
        } finally {
            server.stop(0);
        }
    }
}
