/*
 * Drives the plugin manager singleton end to end under Robolectric, using small packages that aapt
 * builds into a temporary folder. The first test checks where the installed jar goes. It also
 * checks how a description entry, extracted into the plugin's folder, feeds the listed name and
 * logo path. The second test checks that a file that is not a package, and an archive that fails
 * its check, install nothing and leave no temporary copy. The third test binds the plugin service
 * and checks that starting a plugin that is not installed, or whose jar changed after install,
 * reports failure to the listener and loads nothing.
 */
package com.baidu.input.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.PluginLoader;
import com.baidu.ZipExtractor;
import com.baidu.input.pub.GlobalState;
import com.baidu.plugin.PluginManagerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A plugin package is installed into the plugin folder, listed and removed. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Packs a plugin with the build's own aapt, as the plugin build does. */
    private File buildPlugin() throws Exception {
        // The manifest declares package test.plugin.note, versionCode 3 and label Note, which the
        // install test reads back from the returned info.
        File manifest = tmp.newFile("AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"test.plugin.note\" android:versionCode=\"3\" android:versionName=\"1.2\">"
                + "<application android:label=\"Note\"/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(tmp.getRoot(), "note.apk");
        // Needs aapt on the path and the framework resources at this fixed path; -f overwrites any
        // existing output file.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit from aapt fails the test here, before any install is attempted.
        assertEquals(0, p.waitFor());
        return apk;
    }

    @Test
    public void installsListsAndRemovesPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The write permission and the card flag are both set before the manager is fetched, and
        // every test here does the same.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GlobalState.hasSDcard = true;
        PluginManager manager = PluginManager.getInstance();

        // The returned info carries the package name and versionCode read from the built package,
        // plus the path it was copied to.
        com.baidu.plugin.PluginInfo info = manager.installPlugin(buildPlugin().getPath());
        assertEquals("test.plugin.note", info.packageName);
        assertEquals(3, info.versionCode);
        File jar = new File(info.apkPath);
        assertTrue(jar.isFile());
        // The installed jar sits in the apks folder under pluginsDir, not in the temporary folder
        // it came from.
        assertEquals(new File(PluginManager.pluginsDir, "apks").getPath(), jar.getParent());
        // The archive's other entries land in the plugin's folder, as InstallPluginTask does.
        File archive = tmp.newFile("note.zip");
        // The archive's only entry is a description whose JSON gives the name Note and a logo55
        // path relative to the plugin's folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("description"));
            zip.write("{\"application\":{\"name\":\"Note\",\"logo55\":\"./logo.png\"}}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // PluginDirEntryMapper places each entry in the folder named after the package, where
        // getAllPlugins then finds the description.
        ZipExtractor.extract(archive, new PluginDirEntryMapper(info.packageName));
        assertTrue(manager.isPluginInstalled("test.plugin.note"));
        PluginDescription[] all = manager.getAllPlugins();
        assertEquals(1, all.length);
        assertEquals("Note", all[0].name);
        // The relative "./logo.png" must come back resolved against the plugin's folder, with the
        // "./" gone, giving pluginsDir/test.plugin.note/logo.png.
        assertEquals(new File(PluginManager.pluginsDir, "test.plugin.note/logo.png").getPath(),
                all[0].logoPath);

        manager.uninstallPlugin("test.plugin.note");
        // Uninstalling deletes the jar file as well as the installed state.
        assertFalse(jar.exists());
        assertFalse(manager.isPluginInstalled("test.plugin.note"));
    }

    /** A non-package file, and an archive whose signature does not check out, install nothing. */
    @Test
    public void refusesBadPackageAndUnsignedArchive() throws Exception {
        GlobalState.hasSDcard = true;
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PluginManager manager = PluginManager.getInstance();
        File junk = tmp.newFile("junk.jar");
        // Three bytes are not a valid package, so installPlugin must return null.
        Files.write(junk.toPath(), new byte[] { 1, 2, 3 });
        assertNull(manager.installPlugin(junk.getPath()));

        File archive = tmp.newFile("unsigned.zip");
        // Holds a real built package next to a 128-byte token entry; loadPluginBlocking must
        // refuse the archive as a whole.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("note.apk"));
            zip.write(Files.readAllBytes(buildPlugin().toPath()));
            zip.putNextEntry(new ZipEntry("token"));
            zip.write(new byte[128]);
        }
        assertNull(manager.loadPluginBlocking(archive.getPath()));
        assertFalse(manager.isPluginInstalled("test.plugin.note"));
        // No note.apk may remain in tempDir after the refusal, so a rejected archive leaves no
        // extracted package behind.
        assertFalse(new File(PluginManager.tempDir, "note.apk").exists());
    }

    /**
     * The plugin service starts neither a plugin that is not installed nor one whose package
     * changed since it was installed.
     */
    @Test
    public void refusesToStartPluginNotInstalledOrChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GlobalState.hasSDcard = true;
        PluginManager manager = PluginManager.getInstance();
        com.baidu.plugin.PluginInfo info = manager.installPlugin(buildPlugin().getPath());
        // The system binds the plugin service.
        Intent bind = new Intent(app, PluginManagerService.class);
        ComponentName service = new ComponentName(app, PluginManagerService.class);
        // Robolectric creates the service and registers its binder under this component, so a
        // bindService call for it receives that binder as it would from the system.
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(PluginManagerService.class, bind).create().get().onBind(bind));
        LinkedBlockingQueue<Boolean> started = new LinkedBlockingQueue<Boolean>();
        // Each start result the listener reports goes into the queue; poll waits up to ten
        // seconds, and the assertions need the reported value to be false.
        manager.setListener((type, success) -> started.add(success));

        manager.launchByClassName("test.plugin.none");
        // Runs the main-thread work that the launch posted, such as the service bind.
        ShadowLooper.idleMainLooper();
        assertFalse(started.poll(10, TimeUnit.SECONDS));
        assertFalse(PluginLoader.isLoaded("test.plugin.none"));

        // A start first stops a running plugin process, here the test's own: the system reports it
        // gone before, and, as on a device, unbinding reports nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        manager.onServiceDisconnected(service);
        // Appending one byte changes the installed jar after installation, so the launch has to
        // notice the changed package.
        Files.write(new File(info.apkPath).toPath(), new byte[] { 1 }, StandardOpenOption.APPEND);
        manager.launchByClassName("test.plugin.note");
        ShadowLooper.idleMainLooper();
        assertFalse(started.poll(10, TimeUnit.SECONDS));
        // Neither failed launch may leave its package loaded.
        assertFalse(PluginLoader.isLoaded("test.plugin.note"));
    }
}
