package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Soft keys typed through the keyboard view, drawn before each tap as the phone draws it, reach
 * the engine; its candidate shows and space commits it, and a space with nothing composed types a
 * space. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class TypingTest {
    /** Function keys of the soft keyboard: 0xF0000 plus the function number. */
    private static final int SPACE = 983040 + 38;

    @Test
    public void typingShowsTheCandidateAndSpaceCommitsIt() throws Exception {
        ImeHost host = ImeHost.start();
        // The top key row too takes its taps while a candidate shows.
        for (char c : "tiwu".toCharArray()) {
            host.draw();
            assertTrue(host.touchKey(c));
        }
        assertEquals("tiwu", host.candidates());
        host.draw();
        host.touchKey(SPACE);
        assertEquals("tiwu", host.text());
        // With nothing composed, space types a space.
        host.draw();
        host.touchKey(SPACE);
        assertEquals("tiwu ", host.text());
    }
}
