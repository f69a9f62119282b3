/*
 * Holds the views of one store grid cell; the holder is stored as the cell's tag so getView can
 * reuse them.
 */
package com.baidu.input.layout.store.emoji;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input.layout.widget.DownloadButton;

class SkinViewHolder {
    ImageView thumbnailView;   // 缩略图
    ImageView appliedView;     // 应用状态
    TextView nameView;         // 名称
    DownloadButton downloadButton; // 下载按钮
}
