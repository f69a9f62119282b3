/*
 * Forwards a tap on a pager page to the adapter, using the Integer position stored as the view's
 * tag.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final EmojiPagerAdapter owner;

    ItemClickListener(EmojiPagerAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleItemClick((Integer) v.getTag());
    }

}
