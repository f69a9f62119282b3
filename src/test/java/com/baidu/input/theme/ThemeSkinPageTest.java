/*
 * Puts a skin package on a mounted memory card, opens the store on its skin tab and finds the
 * package among ThemeManager's themes by path. The test then clicks the cell at that position,
 * presses the detail popup's apply button and waits until the theme setting becomes 2. The package
 * is deleted in a finally block, so later tests never find it.
 */
package com.baidu.input.theme;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The skin tab's local page lists a skin package on the memory card, and its detail applies it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSkinPageTest {

    @Test
    public void localSkinApplies() throws Exception {
        // Both Robolectric's storage state and the program's own hasSDcard flag are set, so both
        // report a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobalState.hasSDcard = true;
        File pkg = new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31], "Sea"
                + ResourceStrings.extNames[11]);
        // The memory card holds the input method's skin and theme folders.
        pkg.getParentFile().mkdirs();
        new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25]).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
            zip.putNextEntry(new ZipEntry("skin.ini"));
            zip.write("name=Sea\nid=sea\nversion=1\n".getBytes(StandardCharsets.UTF_8));
            // Packages under 200 bytes count as broken leftovers and are cleared away.
            zip.putNextEntry(new ZipEntry("img/bg.png"));
            // 400 pseudo-random ints from the fixed seed 1, joined as decimal text, keep the
            // package well over the 200-byte limit and the same on every run.
            zip.write(new Random(1).ints(400).collect(StringBuilder::new, StringBuilder::append,
                    StringBuilder::append).toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(IntentRouter.launchByType(app, (byte) 9, null));
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity store = open(started);
            ShadowLooper.idleMainLooper();
            ThemeSkinPage page = find(store.getWindow().getDecorView(), ThemeSkinPage.class);
            ThemeManager themes = ThemeManager.getInstance();
            int position = 2;
            // The search starts at position 2 and stops at the first theme whose path equals the
            // package's path; reaching getCount means it was not listed, and the next assertion
            // fails.
            while (position < themes.getCount() && !pkg.getPath().equals(themes.getThemeAt(position).path)) {
                position++;
            }
            assertTrue(position < themes.getCount());
            // A cell's view id is its position, so this clicks the package's own cell.
            page.findViewById(position).performClick();
            Button apply = find(page.detailPopup, Button.class);
            // The first Button found in the popup must read bt_apply, so the press below is the
            // apply action and not another button.
            assertEquals(store.getString(com.baidu.input_letv.R.string.bt_apply), apply.getText().toString());
            apply.performClick();
            // Up to 1000 rounds of 20 ms, about 20 seconds, drain the main looper until setting 33
            // becomes 2.
            for (int i = 0; i < 1000 && GlobalState.settings.getData(33) != 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, GlobalState.settings.getData(33));
        } finally {
            pkg.delete();
        }
    }
}
