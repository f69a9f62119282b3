/*
 * Imports a word file through the settings screens and types with the input method, which
 * ImeHost.startWithCard binds to an EditText before any screen opens. The typing checks that the
 * imported word is offered and commits one new word. The test then exports in the same session and
 * reads the written file line by line.
 */
package com.baidu.input_letv;

import static com.baidu.input_letv.Views.pickFile;
import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * 备份与恢复 › 导入词库 keeps a file's words, which typing their code offers; 导出词库 then writes
 * them with the words typed, in the same session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class UserWordsExportTest {
    /**
     * Function key code for space: 0xF0000 plus 38.
     */
    private static final int SPACE = 983040 + 38;

    @Test
    public void importedWordsAreOfferedAndExportedWithTheWordsTyped() throws Exception {
        // The phone's memory card, mounted, with a word file on it: a word and its code a line.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        // One line holding the word, a space and its code, so the import should give a single word
        // for nihao.
        Files.write(Paths.get("/sdcard/words.ini"), "你好 nihao\n".getBytes(StandardCharsets.UTF_8));
        ImeHost host = ImeHost.startWithCard();
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        ImeSubConfigActivity ciku = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "词库")).setup().get();
        ImeSubConfigActivity local = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(ciku, "备份与恢复")).setup().get();
        Robolectric.buildActivity(ImeUpdateActivity.class, tap(local, "导入词库")).setup();
        pickFile("words.ini");
        // The result dialog is checked only after ImeHost.awaitTasks and a main looper idle, so
        // that the work the pick started has run.
        ImeHost.awaitTasks();
        ShadowLooper.idleMainLooper();
        assertEquals(ResourceStrings.fillPlaceholder(PubFileUtil.read(local, "installer")[42], 1), message());

        for (char c : "nihao".toCharArray()) {
            host.touchKey(c);
        }
        // Candidates read the word and then the code, so 你好 next to nihao shows that the import
        // took effect.
        assertEquals("你好 nihao", host.candidates());
        // Space commits 你好; typing n, i and space then commits ni itself, giving the text 你好ni and
        // a typed word that the export must include.
        host.touchKey(SPACE);
        host.touchKey('n');
        host.touchKey('i');
        host.touchKey(SPACE);
        assertEquals("你好ni", host.text());

        ImeSubConfigActivity advanced = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "高级设置")).setup().get();
        Robolectric.buildActivity(ImeUpdateActivity.class, tap(advanced, "导出词库")).setup();
        assertTrue(message().startsWith(ResourceStrings.infoNames[52]));
        // The expected lines are the imported word with its code, followed by the typed ni alone.
        // The file path joins dirNames[8] and iptFiles[2].
        assertEquals(Arrays.asList("你好 nihao", "ni"), Files.readAllLines(new File(ResourceStrings.dirNames[8]
                + ResourceStrings.iptFiles[2]).toPath()));
    }

    /**
     * Text of the latest AlertDialog's message view; it throws a NullPointerException when no
     * AlertDialog has been shown.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
