/*
 * Starts an installed plugin the way the logo menu does, driving each activity start by hand. The
 * test builds a package whose manifest names NoteActivity, installs it, binds the plugin service
 * and calls startPlugin. It then builds RootActivity1 and ActivityProxy from the intents they were
 * started with. NoteActivity records its callbacks in a static list. Comparing that list shows
 * which plugin activity ran, with which start argument and host package, and that destroying the
 * proxy destroys it too.
 */
package com.baidu.input.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.megapp.ma.MAActivity;
import com.baidu.megapp.proxy.activity.ActivityProxy;
import com.baidu.megapp.proxy.activity.root.RootActivity1;
import com.baidu.plugin.PluginManagerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user starts an installed plugin from the logo menu: the plugin service loads its package,
 * the root proxy prepares it and the plugin's activity runs in the activity proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The plugin's activity. Dalvik code can't run on the JVM, so the class comes from this build,
     * which the plugin's class loader asks first as its parent.
     */
    public static class NoteActivity extends MAActivity {
        /**
         * Static because the proxy, not the test, creates the activity instance; the test reads
         * the list after the proxy's lifecycle has run.
         */
        static final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Called first so that the target package and intent are set before onCreate reads
            // them.
            super.onCreate(savedInstanceState);
            // The plugin's package and start argument, and the host's context that it runs in.
            calls.add(getTargetPackageName() + " " + getIntent().getStringExtra("input_plugin_start_arg")
                    + " " + getPackageName());
        }

        @Override
        protected void onResume() {
            super.onResume();
            calls.add("resume");
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            calls.add("destroy");
        }
    }

    /** The next started activity of class c, once the plugin service and root proxy ran. */
    private static Intent started(Class<?> c) throws InterruptedException {
        // Up to 500 rounds, each running pending main-thread work and taking one started intent.
        // An intent of another class is dropped and the next round runs at once. A null intent
        // sleeps 10 ms, which gives background loading about five seconds.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(c.getName())) {
                return intent;
            } else if (intent == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError(c + " not started");
    }

    @Test
    public void startsInstalledPluginsActivityInTheProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GlobalState.hasSDcard = true;
        PluginManager manager = PluginManager.getInstance();
        File manifest = tmp.newFile("AndroidManifest.xml");
        // The manifest registers NoteActivity under the plugin's package, so the plugin's activity
        // resolves to the class in this build.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"test.plugin.note\"><application><activity android:name=\""
                + NoteActivity.class.getName() + "\"/></application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(tmp.getRoot(), "note.apk");
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).start().waitFor());
        // The result is ignored, but startPlugin only finds the package if this install succeeded.
        manager.installPlugin(apk.getPath());
        // The system binds the plugin service.
        Intent bind = new Intent(app, PluginManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginManagerService.class),
                Robolectric.buildService(PluginManagerService.class, bind).create().get().onBind(bind));

        PluginUtil.getInstance().startPlugin("test.plugin.note", PluginUtil.StartType.START_FROM_LOGO);
        // setup takes the root proxy through create, start and resume, during which it starts
        // ActivityProxy for started to pick up next.
        Robolectric.buildActivity(RootActivity1.class, started(RootActivity1.class)).setup();
        Intent proxy = started(ActivityProxy.class);

        ActivityController<ActivityProxy> controller = Robolectric.buildActivity(ActivityProxy.class, proxy).setup();
        // getTarget is the plugin activity that the proxy created and forwards its lifecycle to.
        assertSame(NoteActivity.class, controller.get().getTarget().getClass());
        // The plugin's package, the start argument that START_FROM_LOGO passes, and the host's own
        // package name, in the order onCreate joins them.
        String created = "test.plugin.note input_plugin_from_logo com.baidu.input_letv";
        assertEquals(Arrays.asList(created, "resume"), NoteActivity.calls);
        // Only destroy is added here, because NoteActivity records neither pause nor stop.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(created, "resume", "destroy"), NoteActivity.calls);
    }
}
