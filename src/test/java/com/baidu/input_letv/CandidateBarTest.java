package com.baidu.input_letv;

import static com.baidu.input_letv.Views.field;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.baidu.CandidateBar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The candidate bar stands over the keyboard in the candidates view, drawn with it; tapping a word
 * on it commits that word. The input method is bound to an EditText as the system binds it
 * (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateBarTest {
    @Test
    public void tappingAWordOnTheBarCommitsIt() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        host.touchKey('n');
        host.draw();
        host.touchKey('i');
        host.draw();
        CandidateBar bar = host.ime.candView.candidates;
        // The first word's cell: its left and right within the word row.
        Rect row = (Rect) field(CandidateBar.class, "candRect").get(bar);
        int[] cells = (int[]) field(CandidateBar.class, "cellLayout").get(bar);
        host.tapBar(row.left + (cells[0] + cells[1]) / 2f, row.centerY());
        assertEquals("ni", host.text());
    }
}
