package com.baidu;

/**
 * The cloud typing statistics store that flag 1812 turns on. No code of this program records
 * into it yet, so save has nothing to write.
 */
public class TypingStats {

    public void save(boolean secure) {
    }
}
