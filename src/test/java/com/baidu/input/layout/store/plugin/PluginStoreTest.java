/*
 * Drives the plugin store tab against a loopback server: the list and its paging, the detail and
 * archive download, and the error view. startServer builds a small zip with an apk entry and a
 * token entry and takes its MD5 as 32 hex digits. It serves that zip for /memo.zip, an empty array
 * for /banner, and a page() listing for every other path. The pages field sets how many list pages
 * exist and status sets every reply's code, so tests change them before openStore. openStore
 * mounts the page in a tab host and waits for list data and a banner response.
 */
package com.baidu.input.layout.store.plugin;

import static com.baidu.input_letv.Views.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.layout.widget.animtabhost.AnimTabHost;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.layout.widget.tabactionbar.TabActionBar;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The plugin store tab, with its list, detail and downloads from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PluginStoreTest {

    /**
     * %s is the id suffix, which %1$s reuses in the name, then size, md5 and server base. With an
     * empty suffix the entry is test.plugin.memo named "Memo".
     */
    private static final String PLUGIN = "{\"id\":\"test.plugin.memo%s\",\"name\":\"Memo%1$s\","
            + "\"desc\":\"Takes notes\",\"subclasses\":[{\"version_code\":2,\"version_name\":\"1.1\","
            + "\"size\":%d,\"md5\":\"%s\",\"down\":\"%s/memo.zip\"}]}";

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private int status = 200;
    /**
     * The number of list pages the server pretends to have.
     */
    private int pages = 1;
    private String base;
    /** A plugin archive whose signature file does not check out. */
    private byte[] archive;
    private String archiveMd5;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("memo.apk"));
            zip.write(new byte[] { 1, 2, 3 });
            zip.putNextEntry(new ZipEntry("token"));
            zip.write(new byte[128]);
        }
        archive = bytes.toByteArray();
        // Signum 1 makes BigInteger read the digest as positive, and %032x keeps any leading
        // zeros, so the result is always 32 digits.
        archiveMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(archive)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            paths.add(path);
            byte[] body = path.startsWith("/memo.zip") ? archive
                    : (path.startsWith("/banner") ? "[]" : page(path))
                            .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, status, body);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ResourceStrings.uriFormats[75] = base + "/banner";
        ResourceStrings.uriFormats[50] = base + "/list?page=";
    }

    /** The last page holds one plugin; the pages before it hold 15 each and tell that more follow. */
    private String page(String path) {
        // Takes the digits after page=, so "/list?page=2" gives 2.
        int page = Integer.parseInt(path.replaceAll(".*page=(\\d+).*", "$1"));
        StringBuilder list = new StringBuilder();
        // With pages = 2, page 1 holds 15 plugins and page 2 holds 1.
        for (int i = 0; i < (page < pages ? 15 : 1); i++) {
            list.append(i == 0 ? "" : ",").append(String.format(PLUGIN,
                    page > 1 || i > 0 ? page + "_" + i : "", archive.length, archiveMd5, base));
        }
        // lastpage is 0 on the earlier pages and 1 on the final one.
        return "{\"lastpage\":\"" + (page < pages ? 0 : 1) + "\",\"plugins\":[" + list + "]}";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The store page in a tab host, as the store screen shows its tabs. */
    private PluginListView openStore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimTabHost host = new AnimTabHost(activity);
        activity.setContentView(host);
        TabActionBar bar = new TabActionBar(activity, null);
        bar.addTab("plugins", 0, 0, 0, new PluginStorePage(activity), 0, null);
        bar.updateContentView(0, host);
        ShadowLooper.idleMainLooper();
        PluginListView list = find(host, PluginListView.class);
        // Waits up to about 4 seconds for the list data and the banner response.
        for (int i = 0; i < 200 && !(list.isDataReady() && list.banner.isResponded()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void listFillsFromServer() throws Exception {
        PluginListView list = openStore();
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/list?page=1")));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is the manage entry.
        assertEquals(2, list.pluginAdapter.getCount());
        // Index 1 is the first plugin, right after the manage entry.
        assertEquals("Memo", ((PluginInfo) list.pluginAdapter.getItem(1)).getDisplayName());
    }

    /** Scrolled to its footer, a list with more pages asks for the next one and appends it. */
    @Test
    public void footerLoadsNextPage() throws Exception {
        pages = 2;
        PluginListView list = openStore();
        // The manage entry plus page 1's 15 plugins.
        assertEquals(16, list.pluginAdapter.getCount());
        // Selecting the last row scrolls to the footer. The loop then waits until the adapter
        // count changes.
        list.listView.setSelection(list.listView.getCount() - 1);
        for (int i = 0; i < 200 && list.pluginAdapter.getCount() == 16; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/list?page=2")));
        // 17 is the manage entry, 15 from page 1 and 1 from page 2. Page 2 says it is the last, so
        // no more pages are expected.
        assertEquals(17, list.pluginAdapter.getCount());
        assertTrue(!list.listView.isHasMore());
    }

    /**
     * A tapped row opens its detail; its button fetches the archive, checks it against the listed
     * md5 and hands it to the plugin manager, which refuses an archive that is not signed.
     */
    @Test
    public void detailDownloadsAndRefusesUnsignedPackage() throws Exception {
        // Mounted storage, so the archive has somewhere to be downloaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The md5 check runs in the engine, which the keyboard has started.
        GlobalState.initCore(RuntimeEnvironment.getApplication());
        PluginListView list = openStore();
        // Position 1 is the first plugin row, after the manage entry.
        list.listView.performItemClick(null, 1, 1);
        PluginDetailView detail = (PluginDetailView) list.getDetailPopupWindow().getContentView();
        assertTrue(list.getDetailPopupWindow().isShowing());
        assertEquals("Memo", detail.titleView.getText().toString());

        detail.statusButton.performClick();
        // The button changes state at once, before the download has finished.
        assertEquals(2, detail.statusButton.getState());
        // The refusal is reported by toast, so the test waits up to about 4 seconds for one.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(paths.toString(), paths.contains("/memo.zip"));
        // The toast is the plugin's name followed by the install error string.
        assertEquals("Memo" + list.getContext().getString(com.baidu.input_letv.R.string.plugin_install_error),
                ShadowToast.getTextOfLatestToast());
        // After the refusal the button returns to state 0.
        assertEquals(0, detail.statusButton.getState());
    }

    /** A failed list request shows the error view with its retry button. */
    @Test
    public void serverErrorShowsErrorView() throws Exception {
        status = 500;
        PluginListView list = openStore();
        // State 2 is the error view's state after a failed request, and the list stays invisible.
        assertEquals(2, list.getNetErrorView().getState());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
