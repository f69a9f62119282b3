package com.baidu.input.layout.widget;

import android.widget.TextView;

/**
 * A view holder for search items.
 * 
 */
class ItemHolder {
    /**
     * Kept in the view tag so binding skips findViewById.
     */
    TextView nameView;
}
