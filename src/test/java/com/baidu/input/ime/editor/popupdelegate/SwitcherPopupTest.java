/*
 * Opens the input switcher from the last item of the idle candidate bar, then picks its third item
 * and checks that the popup closes and the input type becomes 17. The bar keeps its item
 * rectangles private, so they are read by reflection. The switcher's item rectangles are relative
 * to the popup, so each tap adds popupRect.top to the item's y.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.CandidateBar;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The switcher (function 21) at the idle bar's right end opens the input switcher over the board,
 * and a mode picked there is the board's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SwitcherPopupTest {
    @Test
    public void theBarsSwitcherOpensTheSwitcherAndThePickedModeIsUsed() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        CandidateBar bar = host.ime.candView.candidates;
        // candRects is private to CandidateBar, so reflection is the only way to reach the bar's
        // item rectangles.
        Field f = CandidateBar.class.getDeclaredField("candRects");
        f.setAccessible(true);
        Rect[] items = (Rect[]) f.get(bar);
        // The last rectangle is the bar's right end, where the switcher item sits.
        Rect switcherItem = items[items.length - 1];
        host.tapBar(switcherItem.centerX(), switcherItem.centerY());
        SwitcherPopupDelegate switcher = (SwitcherPopupDelegate) drawn();
        assertTrue(popup().isShowing());

        // The third item is English, input type 17.
        Rect english = switcher.itemRects[2];
        // Only y is shifted by the popup's top. The item's x is used as it stands.
        tap(english.centerX(), switcher.popupRect.top + english.centerY());
        assertFalse(popup().isShowing());
        assertEquals(17, host.ime.imeConfig.type);
        // The board is drawn once more under the new type. No assertion follows.
        host.draw();
    }
}
