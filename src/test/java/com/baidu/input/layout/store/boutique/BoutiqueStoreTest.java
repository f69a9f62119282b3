/*
 * Exercises the boutique store tab against a loopback HTTP server: filling the app list and
 * banner, opening a row's detail, downloading and installing the package, giving up a failing
 * download, and showing the error view. The handler logs each request URI and routes by prefix.
 * /memo.apk gets 2048 zero bytes with apkStatus, /banner gets the banner JSON, and anything else
 * gets the one-app list page, the last two with status. The handler reads these fields when a
 * request arrives, so tests set them before calling openStore. openStore mounts the page in a tab
 * host and waits until both list and banner report loaded.
 */
package com.baidu.input.layout.store.boutique;

import static com.baidu.input_letv.Views.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.layout.widget.animtabhost.AnimTabHost;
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

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The boutique store tab fills its list and banner from the configured server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueStoreTest {

    /**
     * A one-app list page. The %s takes the server base, so the download URL points back at this
     * server.
     */
    private static final String APPS = "{\"lastpage\":\"1\",\"apps\":[{\"id\":\"7\","
            + "\"apk_name\":\"test.app.memo\",\"name\":\"Memo\",\"subhead\":\"Notes\","
            + "\"icon\":\"http://127.0.0.1:9/i.png\",\"desc\":\"Takes notes\",\"version_name\":\"1.0\","
            + "\"durl\":\"%s/memo.apk\",\"size\":\"2048\",\"mtime\":\"1\",\"type\":\"1\"}]}";

    private HttpServer server;
    /**
     * Copy-on-write because the handler thread appends while tests read.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private int status = 200;
    private int apkStatus = 200;
    private String base;
    /**
     * An empty array means no ad, so by default nothing heads the list.
     */
    private String banner = "[]";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The URI's toString keeps the query, so list requests are logged as, for example,
            // /list?page=1.
            String path = exchange.getRequestURI().toString();
            paths.add(path);
            byte[] body = path.startsWith("/memo.apk") ? new byte[2048]
                    : (path.startsWith("/banner") ? banner : String.format(APPS, base))
                            .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, path.startsWith("/memo.apk") ? apkStatus : status, body);
        });
        server.start();
        // Set after start, but the handler reads base only when a request arrives, which happens
        // after this assignment.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ResourceStrings.uriFormats[66] = base + "/banner";
        // The list slot ends in page=, and the view appends the page number, as the page-1
        // assertion below shows.
        ResourceStrings.uriFormats[67] = base + "/list?page=";
        // Downloads go to the memory card; none is left from an earlier run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(ResourceStrings.dirNames[100] + "apks/test.app.memo.apk").delete();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The store page in a tab host, as the store screen shows its tabs. */
    private static BoutiqueListView openStore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimTabHost host = new AnimTabHost(activity);
        activity.setContentView(host);
        TabActionBar bar = new TabActionBar(activity, null);
        bar.addTab("boutique", 0, 0, 0, new BoutiqueStorePage(activity), 0, null);
        // updateContentView places tab 0's content into the host, which is where find looks for
        // the list view.
        bar.updateContentView(0, host);
        ShadowLooper.idleMainLooper();
        BoutiqueListView list = find(host, BoutiqueListView.class);
        // Waits up to about 4 seconds for both loads. The extra idle afterwards runs whatever the
        // last load posted.
        for (int i = 0; i < 200 && !(list.isDataReady() && list.bannerHeader.isDataLoaded()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listFillsFromServer() throws Exception {
        BoutiqueListView list = openStore();
        assertTrue(paths.toString(), paths.contains("/list?page=1"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The single app the server's list page holds.
        assertEquals(1, list.appAdapter.getCount());
        assertEquals("Memo", ((BoutiqueItem) list.appAdapter.getItem(0)).getDisplayName());
    }

    /** With an ad in the banner, the banner heads the list and the rows below it open their apps. */
    @Test
    public void bannerHeadsTheList() throws Exception {
        String image = base + "/b.png";
        // All four image sizes point at the same URL on this server, so whichever size the banner
        // picks is served.
        banner = "[{\"ad_id\":3,\"ad_zone\":5,\"ad_pos\":1,\"sttime\":0,\"exptime\":4102444800,"
                + "\"image\":{\"img_240\":\"" + image + "\",\"img_320\":\"" + image + "\",\"img_480\":\""
                + image + "\",\"img_720\":\"" + image + "\"}}]";
        BoutiqueListView list = openStore();
        assertEquals(1, list.bannerHeader.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.bannerHeader.getBanner().getVisibility());
        // The banner becomes the list's one header view, which shifts every app row down by one
        // position.
        assertEquals(1, list.listView.getHeaderViewsCount());
        // Position 1 is the first app row, just below the banner header at 0.
        list.listView.performItemClick(null, 1, 1);
        assertTrue(shows(list.detailView, "Memo"));
    }

    /** A tapped row opens its detail; its button downloads the package and starts its install. */
    @Test
    public void detailDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoutiqueListView list = openStore();
        // With no banner header, position 0 is the app row itself.
        list.listView.performItemClick(null, 0, 0);
        assertTrue(list.getDetailPopupWindow().isShowing());
        assertTrue(shows(list.detailView, "Memo"));

        list.detailView.statusButton.performClick();
        Intent install = null;
        // Polls until the download finishes and an activity start is recorded, up to about 4
        // seconds.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertTrue(paths.contains("/memo.apk"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("test.app.memo.apk", apk.getName());
        // The file's length equals the 2048 bytes served, so the whole body was written.
        assertEquals(2048, apk.length());
        assertEquals(5, list.detailView.statusButton.getState());
        // Removes the installed file so later runs start without it.
        apk.delete();
    }

    /** A download that keeps failing is tried six times, then given up: the button offers it again. */
    @Test
    public void failedDownloadIsGivenUp() throws Exception {
        // Only the package request fails; the list and banner still answer 200.
        apkStatus = 404;
        BoutiqueListView list = openStore();
        list.listView.performItemClick(null, 0, 0);
        BoutiqueStatusButton button = list.detailView.statusButton;
        button.performClick();
        // Allows up to about 6 seconds, since every attempt must fail before the runner reports
        // progress -1 for the package.
        for (int i = 0; i < 300 && DownloadRunnerManager.getInstance().getRunnerProgress("test.app.memo") != -1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Six logged package requests mean six attempts were made.
        assertEquals(6, paths.stream().filter(p -> p.startsWith("/memo.apk")).count());
        assertEquals(0, button.getState());
    }

    /** A failed list request shows the error view with its retry button and keeps the list hidden. */
    @Test
    public void serverErrorShowsErrorView() throws Exception {
        // Both the list and the banner requests get 500.
        status = 500;
        BoutiqueListView list = openStore();
        assertEquals(2, list.getNetErrorView().getState());
        assertEquals(View.VISIBLE, list.getNetErrorView().findViewById(com.baidu.input_letv.R.id.btn)
                .getVisibility());
        // INVISIBLE rather than GONE: the list keeps its space while the error view shows.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
