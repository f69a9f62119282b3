package com.baidu.input.ime.keymap.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.KeyInfo;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The emoji key (function 7) turns the board into the emoji and symbol panel, and a symbol tapped
 * there is committed into the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EmojiPanelTest {
    @Test
    public void theEmojiKeyOpensThePanelAndATappedSymbolIsCommitted() throws Exception {
        ImeHost host = ImeHost.start();
        // The texts of the key pressed, which the key handler does not yet record (see the report
        // of issue 8): the emoji key's.
        KeyInfo emojiKey = new KeyInfo();
        emojiKey.spaceText = "表情";
        host.ime.inputView.currentScreen.activeKey = emojiKey;
        host.ime.controller.dispatchKeyCode(7);
        host.ime.controller.update();
        ShadowLooper.idleMainLooper();
        assertEquals(50, host.ime.imeConfig.type);
        assertTrue(host.ime.inputView.currentScreen instanceof EmojiPanel2);

        // The panel opens on the common symbols, whose first is ^_^ (assets/syms/hot_sym).
        Field page = EmojiPanel2.class.getDeclaredField("pageRect");
        page.setAccessible(true);
        Rect grid = (Rect) page.get(host.ime.inputView.currentScreen);
        long now = SystemClock.uptimeMillis();
        host.ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, grid.left + 15, grid.top + 12, 0));
        host.ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, grid.left + 15, grid.top + 12, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("^_^", host.text());
    }
}
