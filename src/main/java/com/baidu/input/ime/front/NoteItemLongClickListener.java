/*
 * Long-press handler on a note's text: it enters selection mode if needed, toggles the pressed
 * row's check, then redraws the list and the selected-count text.
 */
package com.baidu.input.ime.front;

import android.view.View;

class NoteItemLongClickListener implements View.OnLongClickListener {
    final NoteItemClickListener holder;
    final NoteListAdapter adapter;

    NoteItemLongClickListener(NoteListAdapter adapter, NoteItemClickListener holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(final View v) {
        // 长按进入多选模式
        adapter.listView.suppressClick = true;
        // Both branches toggle the row; outside selection mode the mode is switched on first, so
        // the pressed row becomes the first checked one.
        if (adapter.listView.selectionController.isSelectionMode()) {
            // 多选模式下长按即切换勾选
            adapter.listView.adapter.setItemChecked(
                    holder.position,
                    !adapter.listView.adapter
                            .isItemChecked(holder.position));
        } else {
            adapter.listView.selectionController.setSelectionMode(true);
            adapter.listView.adapter.setItemChecked(
                    holder.position,
                    !adapter.listView.adapter
                            .isItemChecked(holder.position));
        }
        // Rows are rebound so checkboxes reflect the new state, then the selected-count text is
        // refreshed.
        adapter.notifyDataSetChanged();
        adapter.listView.updateSelectedText();
        // Returning true consumes the long press.
        return true;
    }
}
