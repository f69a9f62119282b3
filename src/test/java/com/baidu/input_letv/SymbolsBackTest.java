package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The symbol board opened from the English board leads back to pinyin (the last Chinese type)
 * with the English board's variant: the 26-key pinyin board, which is drawn and types.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolsBackTest {
    private static final int LANGUAGE = 983040 + 16;
    private static final int SYMBOLS = 983040 + 6;
    private static final int BACK = 983040 + 4;
    private static final int SPACE = 983040 + 38;

    @Test
    public void backFromSymbolsOverEnglishLandsOnABoardThatTypes() throws Exception {
        ImeHost host = ImeHost.start();
        for (int key : new int[] {LANGUAGE, SYMBOLS, '1', BACK, 'n', SPACE}) {
            host.draw();
            assertTrue(host.touchKey(key));
        }
        assertEquals(33, host.ime.imeConfig.type);
        assertEquals("1n", host.text());
    }
}
