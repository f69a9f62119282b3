package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Soft keys typed through the keyboard view reach the engine; its candidate shows and space commits it, and a space with nothing composed types a space. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class TypingTest {
    /** Function keys of the soft keyboard: 0xF0000 plus the function number. */
    private static final int SPACE = 983040 + 38;

    @Test
    public void typingShowsTheCandidateAndSpaceCommitsIt() throws Exception {
        ImeHost host = ImeHost.start();
        assertTrue(host.touchKey('n'));
        assertTrue(host.touchKey('i'));
        assertEquals("ni", host.candidates());
        host.touchKey(SPACE);
        assertEquals("ni", host.text());
        // With nothing composed, space types a space.
        host.touchKey(SPACE);
        assertEquals("ni ", host.text());
    }
}
