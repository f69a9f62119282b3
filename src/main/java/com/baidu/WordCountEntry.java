package com.baidu;

/**
 * A word with the number of times it was typed since its last upload.
 */
public class WordCountEntry {
    private final String name;
    private final int count;

    public WordCountEntry(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
