package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The language key of the pinyin board (function 16) opens the English board (input type 17),
 * whose letters type and whose space commits the word; the same key leads back to pinyin. The
 * keyboard view is drawn before each tap, as the phone draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishBoardTest {
    private static final int LANGUAGE = 983040 + 16;
    private static final int SHIFT = 983040 + 10;
    private static final int SPACE = 983040 + 38;

    @Test
    public void theLanguageKeyOpensTheEnglishBoardThatTypes() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        assertTrue(host.touchKey(LANGUAGE));
        assertEquals(17, host.ime.imeConfig.type);
        for (int key : new int[] {'h', SHIFT, 'I', SPACE}) {
            host.draw();
            assertTrue(host.touchKey(key));
        }
        assertEquals("hI ", host.text());

        host.draw();
        host.touchKey(LANGUAGE);
        assertEquals(33, host.ime.imeConfig.type);
    }
}
