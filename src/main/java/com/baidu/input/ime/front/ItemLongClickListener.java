/*
 * Long-press handler shared by a row's item area, shortcut button and content text. It reads the
 * holder's record at press time, so a recycled row opens the menu for its current record.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final RecordListAdapter adapter;
    final RecordViewHolder holder;

    ItemLongClickListener(RecordListAdapter recordListAdapter, RecordViewHolder recordViewHolder) {
        this.adapter = recordListAdapter;
        this.holder = recordViewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.panel.showRecordMenu(this.holder.record);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
