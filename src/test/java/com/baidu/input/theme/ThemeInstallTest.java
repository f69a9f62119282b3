/*
 * Checks that ThemeApplier installs a theme package written as a zip and loaded into ThemeInfo.
 * The success test checks the return code, the renamed package path, the unpacked image, the token
 * file, the theme setting and the saved name list. A second test checks that a missing file gives
 * code 4, leaves the setting at 0 and writes no token. All paths come from the static
 * ResourceStrings tables and GlobalState.sysFilePath.
 */
package com.baidu.input.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.ThemeApplier;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A theme package is unpacked by ThemeApplier, listed by ThemeManager and set as the theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeInstallTest {

    /**
     * Makes the parent folders, then writes skin.ini with the given text and img/bg.png holding
     * the bytes 1, 2, 3, which the install test reads back byte for byte. Closing the zip in
     * try-with-resources writes its central directory before the file is read.
     */
    private static File writeTheme(File file, String ini) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("skin.ini"));
            zip.write(ini.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("img/bg.png"));
            zip.write(new byte[] { 1, 2, 3 });
        }
        return file;
    }

    @Test
    public void themePackageInstallsAndApplies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31];
        // The package is written under the name "pkg" so the test can see that installing renames
        // it.
        File pkg = writeTheme(new File(dir, "pkg" + ResourceStrings.extNames[11]),
                "name=Ocean\nid=tok42\nversion=2\n");
        ThemeInfo info = new ThemeInfo((byte) 2);
        info.load(pkg.getPath(), true);

        // applyTheme is expected to return 0 on success.
        assertEquals(0, new ThemeApplier(null, info, context).applyTheme());
        // The package takes its own name, and its files land in the theme folder.
        assertEquals(new File(dir, "Ocean" + ResourceStrings.extNames[11]).getPath(), info.path);
        File unpacked = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[31], "img/bg.png");
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(unpacked.toPath()));
        // theme.token must hold exactly the id from skin.ini, tok42.
        assertEquals("tok42", new String(Files.readAllBytes(
                new File(GlobalState.sysFilePath + "theme.token").toPath()), StandardCharsets.UTF_8));
        assertEquals(2, GlobalState.settings.getData(33));
        assertNotNull(ThemeManager.getInstance().getThemeByName("Ocean.bdt"));
        // The name list is saved, so the next start loads the themes by name.
        assertTrue(new String(Files.readAllBytes(new File(GlobalState.sysFilePath + ResourceStrings.dirNames[98],
                ResourceStrings.dirNames[103]).toPath()), StandardCharsets.UTF_8).contains("Ocean.bdt"));
    }

    /** A package whose file is gone fails with code 4 and leaves the default theme set. */
    @Test
    public void missingPackageFallsBackToDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ThemeInfo info = new ThemeInfo((byte) 2);
        // The path names a file that was never written, so the package cannot be read.
        info.load(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31] + "gone.bdt", true);
        assertEquals(4, new ThemeApplier(null, info, context).applyTheme());
        assertEquals(0, GlobalState.settings.getData(33));
        // No token file may exist after a failed apply.
        assertTrue(!new File(GlobalState.sysFilePath + "theme.token").exists());
    }
}
