/*
 * Dialog button listener that closes its dialog and then leaves search. When it is built with flag
 * true, it first sets the activity's saveOnExit so that the exit path sees it.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
  final ImeSearchActivity activity;
  final boolean flag;

  ConfirmClickListener(ImeSearchActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (flag) {
      activity.saveOnExit = true;
    }
    activity.exitSearch();
  }
}
