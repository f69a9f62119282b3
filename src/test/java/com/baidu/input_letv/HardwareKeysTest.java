package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hardware key events go through the input method to the engine and commit. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class HardwareKeysTest {
    @Test
    public void hardwareKeysGoThroughTheEngine() throws Exception {
        ImeHost host = ImeHost.start();
        host.pressKey(KeyEvent.KEYCODE_N);
        host.pressKey(KeyEvent.KEYCODE_I);
        assertEquals("ni", host.candidates().toLowerCase());
        host.pressKey(KeyEvent.KEYCODE_SPACE);
        assertEquals("ni", host.text().toLowerCase());
    }
}
