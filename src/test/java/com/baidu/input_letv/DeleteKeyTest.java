package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The delete key removes the character before the cursor. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class DeleteKeyTest {
    /** Function keys of the soft keyboard: 0xF0000 plus the function number. */
    private static final int SPACE = 983040 + 38;
    private static final int DELETE = 983040 + 36;

    @Test
    public void deleteRemovesTheLastCharacter() throws Exception {
        ImeHost host = ImeHost.start();
        host.touchKey('n');
        host.touchKey('i');
        host.touchKey(SPACE);
        host.touchKey(DELETE);
        assertEquals("n", host.text());
    }
}
