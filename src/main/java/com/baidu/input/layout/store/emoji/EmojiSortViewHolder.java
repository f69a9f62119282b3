/*
 * Holds the subviews of one list row. They are found once in createItemView and stored as the
 * row's tag, so reused rows skip the lookups.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EmojiSortViewHolder {
    final EmojiSortAdapter adapter;
    View pageView, infoView;
    ImageView sortButton, deleteButton;
    TextView nameView;

    public EmojiSortViewHolder(EmojiSortAdapter adapter) {
        this.adapter = adapter;
    }
}
