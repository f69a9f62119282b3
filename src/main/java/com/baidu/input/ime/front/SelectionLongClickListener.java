/*
 * Long-pressing a row enters selection mode when needed and flips that row's check state, then
 * refreshes the rows and the selection text.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.widget.AdapterView;

/**
 * 条目长按的响应. 进入选择模式并切换条目的选中状态.
 */
class SelectionLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * 点击事件的响应者.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param outer 点击事件的响应者.
     */
    SelectionLongClickListener(AbsExpandableListView outer) {
        listView = outer;
    }

    /**
     * 条目长按调用.
     *
     * @param parent   显示不同条目的面板.
     * @param view     任一一个条目布局.
     * @param position 任一条目的索引.
     * @param id       条目的唯一id.
     * @return boolean.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        boolean result;
        // 需要可长按.
        if (!listView.expandableListView.isLongClickable()) {
            result = false;
        } else {
            if (listView.selectionController.isSelectionMode()) {
                listView.adapter.setItemChecked(position,
                        !listView.adapter.isItemChecked(position));
            } else {
                // Selection mode is switched on before the toggle, so the first long press both
                // starts the mode and flips the pressed row's state.
                listView.selectionController.setSelectionMode(true);
                listView.adapter.setItemChecked(position,
                        !listView.adapter.isItemChecked(position));
            }
            listView.notifyDataSetChanged();
            listView.updateSelectedText();
            // Returning true consumes the long press, so no plain click follows it.
            result = true;
        }
        return result;
    }
}
