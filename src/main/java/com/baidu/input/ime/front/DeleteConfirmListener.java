/*
 * Confirm button of the delete dialog: deletes the single record it was built with, through the
 * dataManager of the list held by the owning DeleteRecordAction.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.clipboard.Record;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
  final DeleteRecordAction action;
  final Record record;
  
  DeleteConfirmListener(DeleteRecordAction action,
      Record record) {
    super();
    this.action = action;
    this.record = record;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    action.listView.dataManager.delete(new Record[] { record });
  }
}
