/*
 * Walks the settings screens under Robolectric as a user would and checks the state that the
 * portrait input type chooser shares with the keyboard and the setup guide. Views.tap turns a row
 * title into the intent that row starts, and Views.open and idleUntil drive pages and waits. One
 * test sends server data through NotificationCache, and another serves a small zip download from a
 * local HttpServer. A static entry in ResourceStrings.uriFormats is pointed at that server and
 * restored when the test ends.
 */
package com.baidu.input_letv;

import static com.baidu.input_letv.Views.idleUntil;
import static com.baidu.input_letv.Views.open;
import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.WordStatsHolder;
import com.baidu.input.ime.inputtype.InputTypeManager;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The portrait input type picked in the settings is the board the keyboard next starts on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class InputChooserTest {
    @Test
    public void thePickedTypeIsTheBoardTheKeyboardStartsOn() throws Exception {
        // checkimestate false keeps the setup guide out of the started activities, so tap reads
        // the intent of the row that was tapped.
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        ImeSubConfigActivity general = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "常规设置")).setup().get();
        ImeInputChooserActivity chooser = Robolectric.buildActivity(ImeInputChooserActivity.class,
                tap(general, "竖屏输入方式")).setup().get();
        // The user taps the row titled 五笔; the keyboard then starts on the wubi board (35).
        for (int i = 0; i < chooser.container.getChildCount(); i++) {
            RadioButton row = (RadioButton) chooser.container.getChildAt(i);
            if (row.getText().toString().equals("五笔")) {
                row.performClick();
            }
        }
        // A freshly started host reads the stored choice, and its config type is the board it
        // starts on.
        ImeHost host = ImeHost.start();
        assertEquals(35, host.ime.imeConfig.type);
    }

    /** A value the server sends for the cangjie type (6) counts for cangjie, not for zhuyin (5). */
    @Test
    public void aServerValueForOneTypeCountsForThatType() throws Exception {
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        NotificationCache cache = NotificationCache.getInstance();
        // The cache is loaded before the server reply is applied.
        cache.ensureLoaded();
        // A reply with status 0 carries a value under input_type6.
        cache.parseAndApply("{\"status\":0,\"input_type6\":20140101}");
        ImeSubConfigActivity general = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "常规设置")).setup().get();
        Robolectric.buildActivity(ImeInputChooserActivity.class, tap(general, "竖屏输入方式")).setup();
        // No data installed: a stored value makes state 1, none makes 0.
        WordStatsHolder[] items = InputTypeManager.getInstance().getItems();
        // Item 1 has id 6, and item 0 is the zhuyin slot that later tests download.
        assertEquals(6, items[1].getId());
        assertEquals(1, items[1].getState());
        assertEquals(0, items[0].getState());
    }

    /**
     * Zhuyin (slot 5), downloaded on the "more" page from the server on 127.0.0.1, then tapped on
     * the type page, is the type the page shows picked when it opens again, until the setup guide
     * picks another.
     */
    @Test
    public void aDownloadedTypeTappedStaysPickedUntilTheGuidePicksAnother() throws Exception {
        // The download is a zip of two three-byte entries, built in memory.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[] {"zhuyin_hz.bin", "zhuyin_cz.bin"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[] {1, 2, 3});
            }
        }
        byte[] data = zip.toByteArray();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The check reply gives the archive's size, its download link on this server and the MD5
        // of the archive as token.
        byte[] check = ("{\"status\":1,\"filesize\":\"" + data.length + "\",\"dlink\":\"" + base + "/zy.zip\""
                + ",\"token\":\"" + new String(NetworkUtil.md5Chars(data)) + "\"}").getBytes("UTF-8");
        // Paths ending in .zip get the archive; every other path gets the check reply.
        server.createContext("/", exchange -> LocalServer.reply(exchange, 200,
                exchange.getRequestURI().getPath().endsWith(".zip") ? data : check));
        server.start();
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        // uriFormats is static and outlives this test, so entry 40 is saved here and restored in
        // finally even when an assertion fails.
        String saved = ResourceStrings.uriFormats[40];
        try {
            // Entry 40 is pointed at the local check path.
            ResourceStrings.uriFormats[40] = base + "/check?";
            ImeSubConfigActivity general = Robolectric.buildActivity(ImeSubConfigActivity.class,
                    tap(launcher, "常规设置")).setup().get();
            ImeInputChooserActivity chooser = (ImeInputChooserActivity) open(tap(general, "竖屏输入方式"));
            row(chooser.getWindow().getDecorView(), "更多").performClick();
            row(chooser.container, "注音").performClick();
            // Waits until the download has moved zhuyin's state off 2.
            idleUntil(() -> InputTypeManager.getInstance().getItems()[0].getState() != 2);
            chooser = (ImeInputChooserActivity) open(tap(general, "竖屏输入方式"));
            // Tapping the downloaded type on the main chooser page picks it, and a fresh chooser
            // shows it checked.
            row(chooser.container, "注音").performClick();
            chooser = (ImeInputChooserActivity) open(tap(general, "竖屏输入方式"));
            assertTrue(((RadioButton) row(chooser.container, "注音")).isChecked());

            // The setup guide, run again with this method current, picks wubi in its place.
            shadowOf((InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                            launcher.getPackageName(), ImeService.class.getName(), "ime", null)));
            Settings.Secure.putString(launcher.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    launcher.getPackageName() + "/" + ImeService.class.getName());
            ImeGuiderActivity guide = Robolectric.buildActivity(ImeGuiderActivity.class).setup().get();
            // Picking wubi and pressing start in the guide replaces the chooser's pick.
            guide.findViewById(R.id.ipt_type_wb_radio).performClick();
            guide.findViewById(R.id.config_start).performClick();
            chooser = (ImeInputChooserActivity) open(tap(general, "竖屏输入方式"));
            assertFalse(((RadioButton) row(chooser.container, "注音")).isChecked());
        } finally {
            ResourceStrings.uriFormats[40] = saved;
            server.stop(0);
        }
    }

    /** The first text view under view whose text starts with text. */
    private static View row(View view, String text) {
        // The match is on the start of the text, so 注音 also finds a row whose text goes on past
        // it; the search is depth-first and returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
