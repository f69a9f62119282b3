package com.baidu.input.layout.store.emoji;

import java.util.ArrayList;

/**
 * Holds a package's symbol strings and their split into page ranges.
 */
public class EmojiPageData {
    public ArrayList<PageRange> pages;
    public String[] symbols;
    public boolean hasContent()
    {
    	return pages != null && pages.size() != 0 && symbols != null && symbols.length != 0;
    }
}
