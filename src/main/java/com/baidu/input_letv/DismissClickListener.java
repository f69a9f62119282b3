/*
 * Dialog button listener whose only effect is dismissing the dialog it was attached to.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final ImeSearchActivity activity;

  DismissClickListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
