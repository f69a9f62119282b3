package com.baidu.input.ime.front;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击某个条目的响应. 选择模式下切换条目的选中状态.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 点击事件的响应者.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param outer 点击事件的响应者.
     */
    ItemClickListener(AbsExpandableListView outer) {
        listView = outer;
    }

    /**
     * 点击调用.
     *
     * @param parent   显示不同条目的面板.
     * @param view     任一一个条目布局.
     * @param position 任一条目的索引.
     * @param id       条目的唯一id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 被抑制的点击忽略一次
        if (!listView.suppressClick && listView.selectionController.isSelectionMode()) {
            // Only in selection mode does a click toggle the item; otherwise this listener changes
            // nothing.
            listView.adapter.setItemChecked(position,
                    !listView.adapter.isItemChecked(position));
            listView.notifyDataSetChanged();
            listView.updateSelectedText();
        }
        // Reset on every click, so a suppression swallows exactly one click.
        listView.suppressClick = false;
    }
}
