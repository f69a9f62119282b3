package com.baidu.input.layout.store.emoji;

import com.baidu.input.layout.widget.dslv.n;

class DragStateListener implements n {
    final EmojiSortView owner;

    DragStateListener(EmojiSortView owner) {
        this.owner = owner;
    }

    /**
     * The drag has ended, so no row stays hidden.
     */
    public void aG(int from, int to) {
        owner.dragPosition = -1;
        owner.adapter.notifyDataSetChanged();
    }

    /**
     * Hides the row currently under the drag.
     */
    public void dN(int to) {
        owner.dragPosition = to;
        owner.adapter.notifyDataSetChanged();
    }
}
