package com.baidu.input.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamReplacerTest {

    private static final ParamReplacer REPLACER = new ParamReplacer(
            new String[] { "tn", "from", "pu" }, new String[] { "bmbadr", "1001560r", "csrc@x" });

    /** Present values are replaced in place, missing ones appended, other parameters kept. */
    @Test
    public void replacesPresentAndAppendsMissingParameters() {
        assertEquals("http://m.baidu.com/s?word=a&tn=bmbadr&x=1&from=1001560r&pu=csrc@x",
                REPLACER.replace("http://m.baidu.com/s?word=a&tn=old&x=1&from=f"));
        assertEquals("http://m.baidu.com/s?tn=bmbadr&from=1001560r&pu=csrc@x",
                REPLACER.replace("http://m.baidu.com/s"));
        assertEquals("http://m.baidu.com/s?tn=bmbadr&from=1001560r&pu=csrc@x",
                REPLACER.replace("http://m.baidu.com/s?"));
    }

    /** A name that only ends another parameter's name is not matched. */
    @Test
    public void matchesWholeParameterNamesOnly() {
        assertEquals("http://x/s?stn=keep&tn=bmbadr&from=1001560r&pu=csrc@x",
                REPLACER.replace("http://x/s?stn=keep"));
    }
}
