/*
 * Holds the thumbnail and check ImageViews of one grid cell. It is stored as the cell's tag so
 * recycled cells skip the view lookups.
 */
package com.baidu.input.layout.store.emoji;

import android.widget.ImageView;

public class SymCollectionViewHolder {
    public ImageView thumb;
    public ImageView check;
    final SymCollectionAdapter owner;

    public SymCollectionViewHolder(SymCollectionAdapter parent) {
        owner = parent;
    }
}
