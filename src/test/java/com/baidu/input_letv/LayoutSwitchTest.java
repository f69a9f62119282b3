package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The symbol key switches to the symbol board, whose keys type, and its back key returns. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class LayoutSwitchTest {
    /** Function keys of the soft keyboard: 0xF0000 plus the function number. */
    private static final int SYMBOLS = 983040 + 6;
    private static final int BACK = 983040 + 4;

    @Test
    public void theSymbolKeySwitchesBoardsAndBackReturns() throws Exception {
        ImeHost host = ImeHost.start();
        byte letters = host.ime.imeConfig.type;
        host.touchKey(SYMBOLS);
        assertNotEquals(letters, host.ime.imeConfig.type);
        assertTrue(host.touchKey('1'));
        assertEquals("1", host.text());
        host.touchKey(BACK);
        assertEquals(letters, host.ime.imeConfig.type);
    }
}
