package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input_letv.Views.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.CandidateBar;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input.pub.PhraseInfo;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The phrases of a code follow it once it is committed: the first is offered, and the mark after
 * it opens the phrase popup with the others, where a finger picks one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class PhrasePopupTest {
    private static final int SPACE = 983040 + 38;

    @Test
    public void theOtherPhrasesOfACodeArePickedFromThePopup() throws Exception {
        ImeHost host = ImeHost.start();
        // A group with three phrases of the code "nh", as 编辑短语 adds them.
        PhraseGPInfo group = new PhraseGPInfo();
        group.word = "greetings";
        group.is_open = true;
        GlobalState.inputCore.editPhraseGroup(group, (byte) 3);
        for (String word : new String[] { "你好", "您好", "拟好" }) {
            PhraseInfo phrase = new PhraseInfo();
            phrase.group_id = group.group_id;
            phrase.code = "nh";
            phrase.word = word;
            GlobalState.inputCore.editPhrase(phrase, (byte) 3);
        }

        host.draw();
        host.touchKey('n');
        host.draw();
        host.touchKey('h');
        host.draw();
        host.touchKey(SPACE);
        assertEquals("你好 您好 拟好", host.candidates());
        // The window draws the bar in the candidates view before a finger can reach the mark.
        host.draw();
        CandidateBar bar = host.ime.candView.candidates;
        assertTrue(bar.cands[1].hasFlag((short) 128));
        Rect row = (Rect) field(CandidateBar.class, "candRect").get(bar);
        int[] cells = (int[]) field(CandidateBar.class, "cellLayout").get(bar);
        // The phrases behind the mark take no cell of their own.
        assertEquals(cells[10], cells[11]);
        host.tapBar(row.left + (cells[5] + cells[6]) / 2f, row.centerY());

        assertTrue(Panels.popup().isShowing());
        PhrasePopup popup = (PhrasePopup) Panels.drawn();
        assertArrayEquals(new String[] { "您好", "拟好" }, popup.items);
        Panels.tapRow(popup, 1);
        assertEquals("nh拟好", host.text());
    }
}
