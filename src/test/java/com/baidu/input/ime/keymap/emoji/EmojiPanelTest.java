package com.baidu.input.ime.keymap.emoji;

import static com.baidu.input_letv.Views.rect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The board's emoji key (function 7, with a text of its own) opens the emoji and symbol panel. In
 * the panel the strip picks a group and a symbol tapped in the grid is committed into the editor,
 * and kept in the recent symbols.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EmojiPanelTest {
    private static final int FUNCTION_7 = 983040 + 7;

    @Test
    public void theEmojiKeyOpensThePanelAndATappedSymbolIsCommitted() throws Exception {
        ImeHost host = ImeHost.start();
        assertTrue(host.touchKey(FUNCTION_7));
        assertEquals(50, host.ime.imeConfig.type);
        assertTrue(host.ime.inputView.currentScreen instanceof EmojiKeyHandler);

        // The strip under the grid (EmojiPanel) picks the group that the grid shows: its fourth
        // cell is 开心 (assets/syms/kaixin), whose first symbol is then tapped.
        EmojiKeyHandler panel = (EmojiKeyHandler) host.ime.inputView.currentScreen;
        Rect bar = rect(panel, "bottomBarRect");
        host.tap(bar.left + panel.pager.cellWidth * 7 / 2, bar.centerY());
        Rect grid = rect(panel, "pageRect");
        host.tap(grid.left + 15, grid.top + 12);
        assertEquals("(≧▽≦)", host.text());

        // Opened again, the strip keeps 开心 in view; a swipe to the right brings its first cell,
        // the recent symbols, where the pick stands first.
        assertTrue(host.touchKey(FUNCTION_7));
        panel = (EmojiKeyHandler) host.ime.inputView.currentScreen;
        bar = rect(panel, "bottomBarRect");
        long now = SystemClock.uptimeMillis();
        host.ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.left + 20, bar.centerY(), 0));
        host.ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.left + 170, bar.centerY(), 0));
        host.ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.left + 170, bar.centerY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.tap(bar.left + panel.pager.cellWidth / 2, bar.centerY());
        host.tap(grid.left + 15, grid.top + 12);
        assertEquals("(≧▽≦)(≧▽≦)", host.text());
    }
}
