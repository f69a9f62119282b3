/*
 * Stores the row that the dragged item hovers over in the view's dragPosition and resets it to -1
 * when the drag ends. The list is redrawn each time so the adapter can blank that row.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.input.layout.widget.dslv.DragListener;

class DragStateListener implements DragListener {
    final EmojiSortView owner;

    DragStateListener(EmojiSortView owner) {
        this.owner = owner;
    }

    public void onDragEnd(int from, int to) {
        owner.dragPosition = -1;
        owner.adapter.notifyDataSetChanged();
    }

    public void onDragOver(int to) {
        owner.dragPosition = to;
        owner.adapter.notifyDataSetChanged();
    }
}
