package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.baidu.CandidateBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The candidate bar on the board shows over the keys while there are candidates; once the
 * keyboard view is drawn, a finger tapping a word on it commits that word. The input method is
 * bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateBarTest {
    @Test
    public void theBarShowsWhileTypingAndTappingAWordCommitsIt() throws Exception {
        ImeHost host = ImeHost.start();
        CandidateBar bar = host.ime.inputView.candidatePanel;
        assertFalse(bar.isBarVisible());
        host.touchKey('n');
        host.touchKey('i');
        assertTrue(bar.isBarVisible());

        // The window draws the keyboard view, and the bar with it, before a finger can reach it.
        host.ime.inputView.draw(new Canvas(Bitmap.createBitmap(host.ime.inputView.getWidth(),
                host.ime.inputView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The first word's cell: its left and right within the word row.
        Rect row = (Rect) field("candRect").get(bar);
        int[] cells = (int[]) field("cellLayout").get(bar);
        host.tap(row.left + (cells[0] + cells[1]) / 2f, row.centerY());
        assertEquals("ni", host.text());
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = CandidateBar.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
