/*
 * Shortcut action that asks for confirmation before deleting a record; nothing is deleted here.
 * The confirm button runs DeleteConfirmListener and the cancel button runs DialogDismissListener.
 * The superclass onChanged runs right after the dialog is shown, before the user answers.
 */
package com.baidu.input.ime.front;

import android.content.Context;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input_letv.R;

class DeleteRecordAction extends SourceClearListener {
  final ClipExpandableListView listView;

  DeleteRecordAction(ClipExpandableListView listView) {
    this.listView = listView;
  }

  @Override
  public void onChanged(Context context, Record record) {
    Statistics.getInstance().addCount(194);
    if (record != null && listView.dataManager != null) {
      listView.showAlertDialog(context, R.drawable.icon, "",
          context.getString(R.string.front_list_delete_warning), null,
          R.string.bt_confirm, new DeleteConfirmListener(this, record),
          R.string.bt_cancel, new DialogDismissListener(this));
      super.onChanged(context, record);
    }
  }

}
