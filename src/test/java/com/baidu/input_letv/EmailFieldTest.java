package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An e-mail field opens the English board for addresses, with its @ and . keys. The keyboard view
 * is drawn before each tap, as the phone draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailFieldTest {
    @Test
    public void anEmailFieldTypesOnTheEnglishBoard() throws Exception {
        ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertEquals(17, host.ime.imeConfig.type);
        for (char key : "a@b.c".toCharArray()) {
            host.draw();
            assertTrue(host.touchKey(key));
        }
        assertEquals("a@b.c", host.text());
    }
}
