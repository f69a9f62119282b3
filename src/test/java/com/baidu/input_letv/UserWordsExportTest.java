package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The words typed are kept by the engine and 导出词库 writes them out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class UserWordsExportTest {
    private static final int SPACE = 983040 + 38;

    @Test
    public void theWordsCommittedAreExported() throws Exception {
        ImeHost host = ImeHost.start();
        host.touchKey('n');
        host.touchKey('i');
        host.touchKey(SPACE);
        // Shutting down writes the engine's user words out; 导出词库 then copies them.
        host.activity.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(ImeUpdateActivity.class, new Intent()
                .putExtra("type", (byte) 11).putExtra("restype", (byte) 2)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.startsWith(ResourceStrings.infoNames[52]));
        assertEquals("ni", Files.readAllLines(new File(ResourceStrings.dirNames[8]
                + ResourceStrings.iptFiles[2]).toPath()).get(0));
    }
}
