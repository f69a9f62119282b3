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

/**
 * The emoji panel opens on the symbol tab; the strip of three tabs over it stands in the
 * candidates view, and a finger on its first cell picks the emoji tab, whose pictures commit their
 * emoji and are kept in the tab's recent history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EmojiTabsTest {
    private static final int EMOJI_KEY = 983040 + 7;

    @Test
    public void anEmojiPickedInTheEmojiTabIsCommittedAndShownInItsHistory() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        // The data-use notice that the first board opens, answered as a user does.
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.draw();

        EmojiKeyHandler panel = open(host);
        Rect tabs = host.ime.candView.candidates.boardRect;
        host.tapBar(tabs.left + tabs.width() / 6, tabs.centerY());
        host.draw();
        assertEquals(0, GlobalState.settings.getData(2592));
        // The second group of the strip under the grid, then the grid's second picture.
        tapGroup(host, panel, 1);
        tapCell(host, panel, 1);
        assertEquals("☁", host.text());

        // The back button leaves the panel; opened again, the history group shows the pick first.
        Rect back = rect(panel, "backRect");
        host.tap(back.centerX(), back.centerY());
        host.draw();
        panel = open(host);
        tapGroup(host, panel, 0);
        tapCell(host, panel, 0);
        assertEquals("☁☁", host.text());
    }

    private static EmojiKeyHandler open(ImeHost host) {
        assertTrue(host.touchKey(EMOJI_KEY));
        host.draw();
        return (EmojiKeyHandler) host.ime.inputView.currentScreen;
    }

    private static void tapGroup(ImeHost host, EmojiKeyHandler panel, int group) throws Exception {
        Rect bar = rect(panel, "bottomBarRect");
        host.tap(bar.left + panel.pager.cellWidth * group + panel.pager.cellWidth / 2, bar.centerY());
        host.draw();
    }

    private static void tapCell(ImeHost host, EmojiKeyHandler panel, int cell) throws Exception {
        EmojiRow row = (EmojiRow) field(EmojiKeyHandler.class, "currentRow").get(panel);
        Rect at = row.getCells()[cell].rect;
        host.tap(at.centerX(), at.centerY());
        host.draw();
    }
}
