/*
 * Menu action for deleting a clipboard record. It counts the use and then asks for confirmation in
 * an alert dialog. The confirm button deletes the record through
 * ClipboardViewDeleteConfirmListener, and the cancel button only closes the dialog.
 */
package com.baidu.input.ime.front;

import android.content.Context;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input_letv.R;

class ClipboardViewDeleteAction extends SourceClearListener {
    final ClipboardView panel;

    ClipboardViewDeleteAction(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onChanged(Context context, Record record) {
        Statistics.getInstance().addCount(170);
        // No dialog appears when the record or the panel's database is null. The superclass
        // callback runs as soon as the dialog is shown, before the user answers.
        if (record != null && this.panel.clipboardDatabase != null) {
            this.panel.showAlertDialog(context, R.drawable.icon, "", context.getString(R.string.front_list_delete_warning), null, R.string.bt_confirm, new ClipboardViewDeleteConfirmListener(this, record), R.string.bt_cancel, new CancelClickListener(this));
            super.onChanged(context, record);
        }
    }
}
