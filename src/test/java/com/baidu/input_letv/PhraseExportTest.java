/*
 * Drives the settings screens by tapping rows as a user would. It adds a phrase group with the
 * phrase nh 你好, exports, and then changes the phrase to 您好. It then imports the exported file and
 * expects the first phrase to read 你好 again. Each screen is built from the intent that the
 * previous tap started, so the rows must be reached in this order.
 */
package com.baidu.input_letv;

import static com.baidu.input_letv.ImeMyPhraseActivityTest.confirm;
import static com.baidu.input_letv.ImeMyPhraseActivityTest.find;
import static com.baidu.input_letv.ImeMyPhraseActivityTest.message;
import static com.baidu.input_letv.Views.pickFile;
import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.input.pref.PhraseItemView;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** 短语 › 导出短语 writes the phrases to the memory card, and 导入短语 of that file brings them back. */
@RunWith(RobolectricTestRunner.class)
public class PhraseExportTest {
    @Test
    public void exportedPhrasesComeBackByImport() {
        // The phone's memory card, mounted: the export goes there and the file list starts there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The export writes under this directory and the import's file list starts from it, so it
        // is set before any screen is built.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        ImeSubConfigActivity advanced = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "高级设置")).setup().get();
        ImeSubConfigActivity phrasePage = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(advanced, "短语")).setup().get();
        ImeMyPhraseActivity editor = Robolectric.buildActivity(ImeMyPhraseActivity.class,
                tap(phrasePage, "编辑短语")).setup().get();
        ViewGroup content = editor.findViewById(android.R.id.content);
        find(content, Button.class).get(0).performClick();
        confirm("greetings");
        find(content, PhraseItemView.class).get(0).performClick();
        // Opening the group replaces what the editor shows, so content is looked up again before
        // its first button is tapped for the phrase.
        content = editor.findViewById(android.R.id.content);
        find(content, Button.class).get(0).performClick();
        confirm("nh", "你好");

        // Building ImeUpdateActivity from the row's intent runs the export; its result is read
        // from the latest dialog's message.
        Robolectric.buildActivity(ImeUpdateActivity.class, tap(phrasePage, "导出短语")).setup();
        assertTrue(message().startsWith(ResourceStrings.infoNames[52]));
        // Editing the phrase after the export gives the import something to undo: if the import
        // did nothing, the last check would read 您好.
        find(content, ListView.class).get(0).performItemClick(null, 0, 0);
        confirm("nh", "您好");

        Robolectric.buildActivity(ImeUpdateActivity.class, tap(phrasePage, "导入短语")).setup();
        // The list opens at the card's root, so the test steps into input_letv and then into the
        // entry named dirNames[19].
        pickFile("input_letv");
        pickFile(ResourceStrings.dirNames[19]);
        // The expected text is entry 39 of the installer strings with its placeholder filled with
        // 1.
        assertEquals(ResourceStrings.fillPlaceholder(PubFileUtil.read(editor, "installer")[39], 1), message());
        // A new editor is built so the list is read after the import, not from the instance that
        // held the edit.
        editor = Robolectric.buildActivity(ImeMyPhraseActivity.class, tap(phrasePage, "编辑短语")).setup().get();
        find(editor.findViewById(android.R.id.content), PhraseItemView.class).get(0).performClick();
        content = editor.findViewById(android.R.id.content);
        // A row joins the code and the phrase with two spaces.
        assertEquals("nh  你好", find(content, ListView.class).get(0).getAdapter().getItem(0));
    }
}
