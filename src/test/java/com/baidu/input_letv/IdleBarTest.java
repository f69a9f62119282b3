package com.baidu.input_letv;

import static com.baidu.input_letv.Views.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.CandidateBar;
import com.baidu.input.ime.editor.popupdelegate.LogoMenuDelegate;
import com.baidu.input.pub.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With nothing typed the candidate bar stands idle over the keyboard, drawn with it, and a finger
 * reaches its logo, which opens the logo menu. The input method is bound to an EditText as the
 * system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class IdleBarTest {
    @Test
    public void theIdleBarsLogoOpensTheLogoMenu() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        CandidateBar bar = host.ime.candView.candidates;
        Rect logo = ((Rect[]) field(CandidateBar.class, "candRects").get(bar))
                [(Integer) field(CandidateBar.class, "auxIndex").get(bar)];
        host.tapBar(logo.centerX(), logo.centerY());
        assertTrue(GlobalState.editorPopup.isShowing());
        assertTrue(GlobalState.editorPopup.getPopupHandler() instanceof LogoMenuDelegate);
        assertEquals("", host.text());
    }
}
