/*
 * Checks the online theme view against a loopback HttpServer. In the first test a store theme is
 * fetched, its package is downloaded as a zip built in memory, and the theme is installed and
 * applied until the input method's candidate bar draws in the theme's colour. In the second, the
 * rank tab keeps its loaded list after the user switches away and back. Loading and installing
 * finish off the main thread, so the first test alternates short sleeps with looper drains, capped
 * by a round count, until a state field changes. GlobalState and the URL table are shared static
 * state, read and written directly.
 */
package com.baidu.input.theme;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.idleUntil;
import static com.baidu.input_letv.Views.label;
import static com.baidu.input_letv.Views.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.baidu.CandSkin;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.LocalServer;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Depth-first search that returns the first Button found among a view's children before
     * testing the view itself. A view that is not a ViewGroup never enters the loop and yields
     * itself if it is a Button, otherwise null.
     */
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
        // The package is a zip built in memory with skin.ini and blocks.dat, and the server
        // returns its bytes for /blue, the url given in the theme entry.
        ByteArrayOutputStream pkg = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pkg)) {
            zip.putNextEntry(new ZipEntry("skin.ini"));
            zip.write("name=Blue\nid=blue\nversion=1\n".getBytes(StandardCharsets.UTF_8));
            // The bar's colours (section CAN): its text colour is 0xFF0000FF.
            zip.putNextEntry(new ZipEntry("blocks.dat"));
            // The value is 0xFF0000FF written as an unsigned decimal, the colour asserted on the
            // candidate bar at the end.
            zip.write("[CAN]\nf49=4278190335\n".getBytes(StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // Only the exact path /blue gets the package bytes; every other request gets the
            // one-theme list.
            byte[] body = exchange.getRequestURI().getPath().equals("/blue") ? pkg.toByteArray()
                    : ("{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"blue\","
                    + "\"name\":\"Blue\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/blue\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            // The input method host is started before the store view, so the assertions at the end
            // can read its candidate bar after the theme changes.
            ImeHost host = ImeHost.startWithCard();
            host.draw();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            OnlineThemeView view = new OnlineThemeView(activity, 2, base + "/theme/list");
            activity.setContentView(view);
            view.markResumed();
            // Up to 400 rounds of 50 ms, about 20 seconds, each draining the main looper so
            // results posted from the loading thread are delivered; the loop ends as soon as
            // loadedCount is nonzero.
            for (int i = 0; i < 400 && view.loadedCount == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View cell = new View(activity);
            cell.setId(0);
            // onClick gets a fresh View whose id, 0, is the position of the only loaded theme, and
            // the detail popup must then be showing.
            view.onClick(cell);
            assertTrue(view.detailPopup.isShowing());
            // The first Button in the popup's tree is pressed, which starts the download, install
            // and apply.
            button(view.detailPopup).performClick();
            for (int i = 0; i < 400 && !GlobalState.skinChanged; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, GlobalState.settings.getData(33));
            // The installed theme is listed as Blue.bdt, the name from skin.ini's name line.
            assertNotNull(ThemeManager.getInstance().getThemeByName("Blue.bdt"));
            // Back in the editor, the keyboard shows again: the first start that finds the memory
            // card runs the start-up task, with the keyboard hidden, so the editor is tapped again.
            EditorInfo editor = new EditorInfo();
            editor.packageName = host.activity.getPackageName();
            host.editText.onCreateInputConnection(editor);
            // Up to 100 rounds of 20 ms re-run onStartInput and onStartInputView until the input
            // view has a current screen, since the earlier start that found the card left the
            // keyboard hidden.
            for (int i = 0; i < 100 && host.ime.inputView.currentScreen == null; i++) {
                Thread.sleep(20);
                host.ime.onStartInput(editor, false);
                host.ime.onStartInputView(editor, false);
            }
            host.draw();
            assertEquals(2, CandSkin.styleMode);
            // The bar's text colour must equal the f49 value written in the package's blocks.dat.
            assertEquals(0xFF0000FF, host.ime.candView.candidates.textColor);
        } finally {
            server.stop(0);
        }
    }

    /** The rank tab, shown again after its list loaded, shows the list and no loading view. */
    @Test
    public void rankListStaysShownWhenTabReturns() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every request gets the same one-theme list, so the rank tab loads exactly one item.
        server.createContext("/", exchange -> LocalServer.reply(exchange, 200,
                ("{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"blue\","
                        + "\"name\":\"Blue\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/blue\"}]}")
                        .getBytes(StandardCharsets.UTF_8)));
        server.start();
        try {
            ResourceStrings.uriFormats[69] = base + "/cate";
            ResourceStrings.uriFormats[70] = base + "/theme/list";
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(IntentRouter.launchByType(app, (byte) 9, null));
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity store = open(started);
            ShadowLooper.idleMainLooper();
            View window = store.getWindow().getDecorView();
            label(window, store.getString(R.string.rank)).performClick();
            OnlineThemeView page = find(window, OnlineThemeView.class);
            idleUntil(() -> page.loadedCount != 0);
            assertEquals(1, page.loadedCount);
            // Switching to the boutique tab and back, then idling, must leave the rank grid
            // visible with the error view gone, not a reload over the list.
            label(window, store.getString(R.string.bt_boutique)).performClick();
            label(window, store.getString(R.string.rank)).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, page.gridView.getVisibility());
            assertEquals(View.GONE, page.netErrorView.getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
