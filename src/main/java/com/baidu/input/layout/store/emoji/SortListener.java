/*
 * Callback fired after a drop changes the order of the list.
 */
package com.baidu.input.layout.store.emoji;

public interface SortListener {
    public void onSortChanged();
}
