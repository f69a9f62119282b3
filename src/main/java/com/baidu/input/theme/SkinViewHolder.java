/*
 * Caches the views of one skin grid cell as its tag, with the SkinLocalAdapter that made it.
 */
package com.baidu.input.theme;

import android.widget.ImageView;
import android.widget.TextView;

class SkinViewHolder {
    final SkinLocalAdapter owner;
    
    ImageView thumbView;
    ImageView appliedView;
    ImageView updateView;
    TextView nameView;

    SkinViewHolder(SkinLocalAdapter adapter) {
        this.owner = adapter;
    }
}
