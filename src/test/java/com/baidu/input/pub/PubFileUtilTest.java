/*
 * Checks copyAssets against two names: a file already saved in sysFilePath is kept with its three
 * bytes and its size reported, and a name with no asset reports 0 and leaves no file.
 */
package com.baidu.input.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PubFileUtilTest {

    /** A non-empty file already in place is kept, and a missing asset reports 0 and makes no file. */
    @Test
    public void copyAssetsKeepsExistingFilesAndReportsMissingAssets() {
        Application app = RuntimeEnvironment.getApplication();
        byte[] kept = {1, 2, 3};
        // The file is written before copyAssets runs, so the copy must leave the existing contents
        // in place.
        PubFileUtil.save(GlobalState.sysFilePath + "kept.bin", kept);

        int[] sizes = PubFileUtil.copyAssets(app, new String[] { "kept.bin", "absent.bin" });
        // Sizes come back in the order the names were given: 3 for the kept file, 0 for the
        // missing asset.
        assertArrayEquals(new int[] { 3, 0 }, sizes);
        assertArrayEquals(kept, PubFileUtil.open(GlobalState.sysFilePath + "kept.bin", false));
        assertFalse(new File(app.getFilesDir(), "absent.bin").exists());
    }
}
