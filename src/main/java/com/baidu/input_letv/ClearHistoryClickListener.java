/*
 * Confirm action of the clear-history dialog, which wipes every stored history entry through the
 * history store obtained for the owning listener's activity.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

import com.baidu.HistoryStore;

class ClearHistoryClickListener implements DialogInterface.OnClickListener {
  final SuggestItemClickListener owner;

  ClearHistoryClickListener(SuggestItemClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    HistoryStore.getInstance(owner.activity).clearAll();
  }
}
