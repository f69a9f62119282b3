/*
 * Opens the keyboard in ImeHost and answers the dialog shown on the first board. It then opens the
 * emoji panel with key 983040 + 7, picks the first of the three tabs above it, and taps the fifth
 * group of the strip under the grid. Tapping the first picture of that group's page must commit
 * its emoji. draw runs after each step so the next tap hits rectangles from the current layout.
 */
package com.baidu.input.ime.keymap.emoji;

import static com.baidu.input_letv.Views.field;
import static com.baidu.input_letv.Views.rect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every group of the emoji tab holds emoji (the lines of assets/emoji_history.txt after the first). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EmojiGroupsTest {

    @Test
    public void aLaterGroupShowsAPageWhosePictureCommitsItsEmoji() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.draw();
        assertTrue(host.touchKey(983040 + 7));
        host.draw();
        EmojiKeyHandler panel = (EmojiKeyHandler) host.ime.inputView.currentScreen;
        Rect tabs = host.ime.candView.candidates.boardRect;
        // A sixth of the strip's width is the centre of the first of its three equal tabs.
        host.tapBar(tabs.left + tabs.width() / 6, tabs.centerY());
        host.draw();
        // The fifth group on the strip (车), then the first picture of its page.
        Rect bar = rect(panel, "bottomBarRect");
        // Four cell widths plus half a cell is the centre of the fifth cell, index 4.
        host.tap(bar.left + panel.pager.cellWidth * 4 + panel.pager.cellWidth / 2, bar.centerY());
        host.draw();
        // currentRow is private and read by reflection; cell 0 is the first picture on the page
        // shown.
        Rect cell = ((EmojiRow) field(EmojiKeyHandler.class, "currentRow").get(panel)).getCells()[0].rect;
        host.tap(cell.centerX(), cell.centerY());
        assertEquals("\u271B", host.text());
    }

}
