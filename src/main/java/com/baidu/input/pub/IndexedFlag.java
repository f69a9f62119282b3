/*
 * Pairs an integer index with an enabled flag, both fixed at construction and exposed through
 * read-only getters.
 */
package com.baidu.input.pub;

/**
 * 带索引的状态值
 */
public class IndexedFlag {
    protected int index;//索引值
    protected boolean enabled;//启用状态

    public IndexedFlag(int idx, boolean enable) {
        index = idx;
        enabled = enable;
    }

    public int getIndex() {
        return index;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
