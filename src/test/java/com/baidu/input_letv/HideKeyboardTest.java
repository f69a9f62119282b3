package com.baidu.input_letv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The back key hides the keyboard. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class HideKeyboardTest {
    @Test
    public void backHidesTheKeyboard() throws Exception {
        ImeHost host = ImeHost.start();
        assertTrue(host.ime.isInputViewShown());
        host.pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(host.ime.inputView.isShown());
    }
}
