/*
 * Menu click handler for one record. The chosen row index selects the panel's action from
 * menuActions, so the menu entries must be in the same order as that array.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.clipboard.Record;

class RecordMenuClickListener implements DialogInterface.OnClickListener {
    final ClipboardView panel;
    final Record record;

    RecordMenuClickListener(ClipboardView clipboardView, Record record) {
        this.panel = clipboardView;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.panel.menuActions[i].onChanged(this.panel.mContext, this.record);
    }
}
