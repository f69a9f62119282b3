package com.baidu;

/**
 * The choices of a list beside the candidates (symbols, pinyin spellings) and the one chosen.
 * mode is 0 while the list is empty and 1 once it holds choices.
 */
public class Sublist {
    public byte mode;
    protected String[] items;
    protected int index = -1;

    public void setIndex(int index) {
        this.index = items != null && index >= 0 && index < items.length ? index : -1;
    }

    public int getIndex() {
        return index;
    }

    /** The chosen item, or null when none is chosen. */
    public String getSelected() {
        return items != null && index >= 0 && index < items.length ? items[index] : null;
    }

    public void clearItems() {
        items = null;
        mode = 0;
    }

    public void clearIndex() {
        index = -1;
    }

    public boolean isActive() {
        return mode != 0 && items != null && items.length > 0;
    }

    /** Puts the choice back to none. */
    public void reset() {
        index = -1;
    }

    /** Keeps the choice inside the list after the items changed. */
    public void refresh() {
        if (items == null || index >= items.length) {
            index = -1;
        }
    }
}
