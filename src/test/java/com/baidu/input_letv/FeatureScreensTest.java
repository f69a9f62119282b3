package com.baidu.input_letv;

import static com.baidu.input_letv.Views.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ShareLauncher;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The screens that the features open, each opened with the intent that its caller builds.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the screen that the program has just started. */
    private static Activity openStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A keyword search (as IntentRouter's type 49 builds it) loads the search page for it. */
    @Test
    public void searchScreenLoadsTheKeywordSearch() {
        Intent intent = intent(ImeSearchActivity.class);
        intent.putExtra("ime_search_keyword", "hello world");
        intent.putExtra("uc_browser", true);
        intent.putExtra("ime_search_type", 2);
        Activity activity = Robolectric.buildActivity(ImeSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        ShadowWebView web = shadowOf(find(activity.getWindow().getDecorView(), WebView.class));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.contains("tn=bmbadr") && url.contains("from=1001560r"));
        assertTrue(url, url.contains("csrc%40"));
        assertTrue(url, url.endsWith("&word=hello+world"));
        assertEquals("hello world", web.getLastAdditionalHttpHeaders().get("Referer"));
    }

    /** An address typed without a scheme opens over http, though its host starts with "http". */
    @Test
    public void searchScreenAddsTheSchemeToAnAddress() {
        Intent intent = intent(ImeSearchActivity.class);
        intent.putExtra("ime_search_keyword", "httpd.apache.org");
        Activity activity = Robolectric.buildActivity(ImeSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        ShadowWebView web = shadowOf(find(activity.getWindow().getDecorView(), WebView.class));
        assertEquals("http://httpd.apache.org", web.getLastLoadedUrl());
    }

    /**
     * WeChat sign-in opened from the account screen, with no WeChat app installed: a refused
     * sign-in goes back to the calling screen and closes.
     */
    @Test
    public void weixinRefusalReturnsToTheCaller() {
        ComponentName caller = new ComponentName(RuntimeEnvironment.getApplication(),
                ImeAccountActivity.class);
        Intent intent = intent(WXEntryActivity.class);
        intent.putExtra("type", false);
        intent.putExtra("extra_load_weixin", true);
        intent.putExtra("extra_login_component", caller);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent)
                .setup().get();

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = -4;
        activity.onResp(refused);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(caller, next.getComponent());
        assertTrue(activity.isFinishing());
    }

    /**
     * An operating event's page (IntentRouter.openWebBrowse, type 3 as the keyboard opens it) shows
     * its title bar and loads its address; an interactive page (type 0) loads only the vendor's
     * own addresses.
     */
    @Test
    public void webScreenLoadsTheEventPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(IntentRouter.openWebBrowse(app, "http://127.0.0.1:9/event", "Event", 3, 0));
        View root = openStarted().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        assertEquals("Event", ((TextView) root.findViewById(R.id.event_webview_title)).getText());
        assertEquals(View.VISIBLE, root.findViewById(R.id.event_webview_titlebar).getVisibility());
        assertEquals("http://127.0.0.1:9/event", shadowOf(find(root, WebView.class)).getLastLoadedUrl());

        assertTrue(IntentRouter.openWebBrowse(app, "http://127.0.0.1:9/event", "Event", 0, 1));
        root = openStarted().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(find(root, WebView.class)).getLastLoadedUrl());
    }

    /** The dictionary management screen (IntentRouter's type 5) lists its entries. */
    @Test
    public void dictionaryScreenListsItsEntries() throws Exception {
        assertTrue(IntentRouter.launchByType(RuntimeEnvironment.getApplication(), (byte) 5, "12"));
        ListView list = find(openStarted().getWindow().getDecorView(), ListView.class);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /**
     * The skin try screen puts the cursor in its editor with the keyboard up; a share that reports
     * to it shows progress, and a failed one (the share server answers 404) is told and ends it.
     */
    @Test
    public void skinTryScreenShowsTheKeyboardAndShareProgress() throws Exception {
        ImeSkinTryActivity activity = Robolectric.buildActivity(ImeSkinTryActivity.class,
                intent(ImeSkinTryActivity.class)).setup().get();
        assertTrue(find(activity.getWindow().getDecorView(), EditText.class).hasFocus());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                activity.getWindow().getAttributes().softInputMode
                        & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

        shareAnswered(activity, exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.skin_install_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A share whose server answers with a page that is not share settings is told it failed. */
    @Test
    public void shareAnsweredWithoutSettingsIsToldItFailed() throws Exception {
        ImeSkinTryActivity activity = Robolectric.buildActivity(ImeSkinTryActivity.class,
                intent(ImeSkinTryActivity.class)).setup().get();
        shareAnswered(activity, exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.skin_install_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shares from the skin try screen to a server on 127.0.0.1 that answers with answer; the
     * progress shows, then this waits up to 4 s for the toast that ends the share.
     */
    private static void shareAnswered(ImeSkinTryActivity activity, HttpHandler answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", answer);
        server.start();
        try {
            new ShareLauncher().share(activity, activity,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/share", (byte) 1, 0);
            ShadowLooper.idleMainLooper();
            assertNotNull(ShadowProgressDialog.getLatestDialog());
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * The custom skin's crop screen (opened as the skin dialog's camera row opens it) asks the
     * camera for a picture and saves the keyboard-shaped middle of it where it was told.
     */
    @Test
    public void cropScreenSavesTheKeyboardShapedPicture() throws Exception {
        File out = new File(folder.getRoot(), "custom_bg.png");
        Intent intent = intent(ImeCropImageActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out.getPath());
        intent.putExtra("transfer", true);
        intent.putExtra("key", 48424);
        intent.putExtra("type", 0);
        ImeCropImageActivity activity = Robolectric.buildActivity(ImeCropImageActivity.class,
                intent).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Intent result = new Intent().putExtra("data",
                Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(saved.getWidth() * 3 / 4, saved.getHeight());
    }

    /** The notification centre, opened offline, lists the stored notifications. */
    @Test
    public void notiCenterListsStoredNotifications() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalState.hasSDcard = true;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        NotificationCache cache = NotificationCache.getInstance();
        // Screens that earlier tests left open no longer listen.
        cache.setLockListener(null);
        cache.setListener(null);
        cache.ensureLoaded();
        cache.parseAndApply("{\"status\":0,\"maxnum\":10,\"events\":[{\"noti_id\":1407,"
                + "\"pri\":3,\"start_time\":1000,\"expired_time\":4102444800,"
                + "\"msgtitle\":\"Event title\",\"url\":\"http://127.0.0.1/e\",\"token\":\"t1\"}]}");

        assertTrue(IntentRouter.openNotiCenter(app, -1));
        ImeNotiCenterActivity activity = (ImeNotiCenterActivity) openStarted();
        assertEquals(View.VISIBLE, activity.notiView.getVisibility());
        assertTrue(activity.notiView.getNotiCount() > 0);
        assertEquals(cache.getActiveItems().size(), activity.notiView.getNotiCount());
    }

    /** The plugin-uninstall screen lists the installed plugins, read on its own thread. */
    @Test
    public void pluginUninstallScreenListsInstalledPlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GlobalState.hasSDcard = true;
        // A plugin package packed with the build's aapt, installed with its description file.
        File manifest = folder.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"test.plugin.memo\" android:versionCode=\"1\" android:versionName=\"1.0\">"
                + "<application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(folder.getRoot(), "memo.apk");
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start().waitFor());
        File jar = new File(PluginManager.getInstance().installPlugin(apk.getPath()).apkPath);
        File description = new File(jar.getParentFile().getParentFile(),
                "test.plugin.memo/description");
        description.getParentFile().mkdirs();
        Files.write(description.toPath(),
                "{\"application\":{\"name\":\"Memo\"}}".getBytes(StandardCharsets.UTF_8));

        ImePluginUninstallActivity activity = Robolectric.buildActivity(
                ImePluginUninstallActivity.class, intent(ImePluginUninstallActivity.class)).setup().get();
        for (int i = 0; i < 100 && activity.plugins.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.plugins.size());
        assertEquals("Memo", activity.plugins.get(0).getDisplayName());
        PluginManager.getInstance().uninstallPlugin("test.plugin.memo");
    }

    /**
     * Opened online (with the device known, as the input method has set it up), the notification
     * centre syncs with the notification server, here on this machine, and lists what it sent.
     */
    @Test
    public void notiCenterListsSyncedNotifications() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalState.hasSDcard = true;
        NetworkUtil.initDevice(app);
        NotificationCache cache = NotificationCache.getInstance();
        cache.setLockListener(null);
        cache.setListener(null);
        byte[] reply = ("{\"status\":0,\"maxnum\":10,\"events\":[{\"noti_id\":1408,\"pri\":3,"
                + "\"start_time\":1000,\"expired_time\":4102444800,\"msgtitle\":\"Synced\","
                + "\"url\":\"http://127.0.0.1/s\",\"token\":\"t2\"}]}").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            LocalServer.reply(exchange, 200, reply);
        });
        server.start();
        String saved = ResourceStrings.uriFormats[8];
        try {
            ResourceStrings.uriFormats[8] = "http://127.0.0.1:" + server.getAddress().getPort() + "/noti?";
            assertTrue(IntentRouter.openNotiCenter(app, -1));
            ImeNotiCenterActivity activity = (ImeNotiCenterActivity) openStarted();
            for (int i = 0; i < 100 && !(hasTitle(cache, "Synced")
                    && activity.notiView.getNotiCount() == cache.getActiveItems().size()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(hasTitle(cache, "Synced"));
            assertEquals(cache.getActiveItems().size(), activity.notiView.getNotiCount());
        } finally {
            ResourceStrings.uriFormats[8] = saved;
            server.stop(0);
        }
    }

    /** False also while the cache is suspended for the reply being applied. */
    private static boolean hasTitle(NotificationCache cache, String title) {
        List<NotiMessage> items = cache.getActiveItems();
        for (NotiMessage item : items == null ? new ArrayList<NotiMessage>() : items) {
            if (title.equals(item.title)) {
                return true;
            }
        }
        return false;
    }
}
