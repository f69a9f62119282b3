/*
 * Dialog button listener whose only effect is dismissing the dialog it is attached to; it serves
 * as the cancel action of the clear-history confirmation.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final SuggestItemClickListener owner;

  CancelClickListener(SuggestItemClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
