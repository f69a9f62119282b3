/*
 * Taps the 单手键盘 row of the logo menu, waits for the option popup that follows, and picks its first
 * row. It then checks the dock state in BoardLayout and the board bounds in GlobalState, and ends
 * with a key that types.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.LayoutElement;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logo menu's one-hand row turns the one-hand board on and, the first time, offers its sides;
 * the left side docks the narrower board there, and it types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class OneHandOptionsTest {
    @Test
    public void theOneHandRowOffersTheSidesAndLeftDocksTheBoardThereAndItTypes() throws Exception {
        ImeHost host = ImeHost.start();
        logoMenuRow(host, "单手键盘");
        // Setting flag 70 is already set once the row is tapped, before the options appear.
        assertTrue(GlobalState.settings.getFlag(70));
        // The options popup shows after a delay, so 200 ms of main looper time pass before the
        // handler is read; drawn() lays it out so tapRow can find its rows.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        OptionPopupDelegate options = (OptionPopupDelegate) drawn();
        assertTrue(popup().isShowing());

        // Row 0 is the left side; tapping it must close the popup and leave dock mode 1 with a
        // left of 0.
        tapRow(options, 0);
        assertFalse(popup().isShowing());
        assertEquals(1, BoardLayout.getDockMode());
        assertEquals(0, BoardLayout.getLeft());

        // The board stands on the left, narrower than the screen, and its keys type.
        View board = host.ime.inputView;
        // The board is drawn at its own size, as the window would draw it, before miniMapMode and
        // the board bounds are read.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, GlobalState.miniMapMode);
        assertEquals(0, GlobalState.boardL);
        assertTrue(GlobalState.boardR < GlobalState.screenW);
        // Every laid-out key must end at or before boardR; null slots in the key array are
        // skipped.
        for (LayoutElement key : host.ime.inputView.currentScreen.keys) {
            assertTrue(key == null || key.touchBounds.right <= GlobalState.boardR);
        }
        assertTrue(host.touchKey('a'));
        assertEquals("a", host.text());
    }
}
