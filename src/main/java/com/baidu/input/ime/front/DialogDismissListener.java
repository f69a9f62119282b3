/*
 * Cancel button of the delete dialog; it only dismisses the dialog and leaves the record
 * untouched.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
  final DeleteRecordAction action;     
  DialogDismissListener(DeleteRecordAction deleteRecordAction) {
    super();
    this.action = deleteRecordAction;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();      
  }
}
