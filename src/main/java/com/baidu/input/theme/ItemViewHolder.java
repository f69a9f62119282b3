/*
 * Holds one grid cell's child views so getView skips repeated lookups.
 */
package com.baidu.input.theme;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    ImageView thumbnailView;
    ImageView appliedView;
    ImageView updateView;
    TextView nameView;
}
