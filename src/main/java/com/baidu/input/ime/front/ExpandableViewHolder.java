package com.baidu.input.ime.front;

import android.view.View;

/**
 * 可扩展列表用的HolderView.
 */
public class ExpandableViewHolder {
    /** 外层的包装列表.*/
    final AbsExpandableListView listView;
    /** 保存的view.*/
    View view;
    /** 保存的tag.*/
    Object tag;

    /**
     * 唯一的构造
     * @param listView 外层的包装列表.
     */
    protected ExpandableViewHolder(AbsExpandableListView listView) {
        // Only the list is set here; view and tag start null until assigned.
        this.listView = listView;
    }
}
