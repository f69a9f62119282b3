package com.baidu.input.ime.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test {

    private static String decode(String s, int flags) throws Exception {
        return new String(Base64.decode(s, flags), "UTF-8");
    }

    /** Padding, unpadded tails and line breaks all give the same bytes. */
    @Test
    public void decodesPaddedUnpaddedAndWrappedInput() throws Exception {
        assertEquals("hello world", decode("aGVsbG8gd29ybGQ=", 0));
        assertEquals("hello world", decode("aGVsbG8gd29ybGQ", 0));
        assertEquals("hello world", decode("aGVsbG8g\nd29ybGQ=", 0));
        assertEquals("", decode("", 0));
    }

    @Test
    public void urlSafeFlagSwitchesAlphabet() {
        assertArrayEquals(new byte[] { (byte) 0xfb, (byte) 0xff }, Base64.decode("-_8=", 8));
        assertArrayEquals(new byte[] { (byte) 0xfb, (byte) 0xff }, Base64.decode("+/8=", 0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsCharacterOutsideAlphabet() {
        Base64.decode("-_8=", 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsSingleDanglingCharacter() {
        Base64.decode("aGVsb", 0);
    }
}
