/*
 * Saves the new order to the emoji manager each time a drop reorders the list.
 */
package com.baidu.input.layout.store.emoji;

class SortSaveListener implements SortListener {
    final EmojiSortPage owner;

    SortSaveListener(EmojiSortPage owner) {
        this.owner = owner;
    }

    public void onSortChanged() {
        owner.saveSortOrder();
    }
}
