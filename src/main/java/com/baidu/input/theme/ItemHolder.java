/*
 * Holds the four child views of one grid cell, stored as its tag.
 */
package com.baidu.input.theme;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    ImageView thumbnail;
    ImageView appliedIcon;
    ImageView updateIcon;
    TextView nameView;
}
