package com.baidu.input.ime.keymap.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The emoji panel opens on the symbol tab; the strip of three tabs over it spans the board, and a
 * finger on its first cell picks the emoji tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EmojiTabsTest {
    @Test
    public void aTappedTabIsTheTabShown() throws Exception {
        ImeHost host = ImeHost.start();
        assertTrue(host.touchKey(983040 + 7));
        assertEquals(1, GlobalState.settings.getData(2592));
        View view = host.ime.inputView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        Rect tabs = ((EmojiPanel2) host.ime.inputView.currentScreen).candidateHandler.boardRect;
        host.tap(tabs.left + tabs.width() / 6, tabs.centerY());
        assertEquals(0, GlobalState.settings.getData(2592));
    }
}
