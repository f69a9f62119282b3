/*
 * Drag controller for the sort list that reuses one floating view for every drag. When a drag
 * starts, it binds the dragged item into the view's itemView and shows haloView. When the float
 * view is destroyed, it hides haloView again.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

import com.baidu.DownloadItem;
import com.baidu.input.layout.widget.dslv.DragSortController;
import com.baidu.input.layout.widget.dslv.DragSortListView;

public class SortFloatManager extends DragSortController {
    final EmojiSortView owner;
    
    public SortFloatManager(EmojiSortView owner, DragSortListView listView) {
        super(listView);
        this.owner = owner;
    }

    @Override
    public View onCreateFloatView(int position) {
        owner.adapter.bindItem(owner.itemView, (DownloadItem) owner.emojiList.get(position));
        owner.haloView.setVisibility(View.VISIBLE);
        return owner.haloView;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        owner.haloView.setVisibility(View.GONE);
    }
}
