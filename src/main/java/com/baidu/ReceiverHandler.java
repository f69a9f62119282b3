/*
 * Runs on the given looper and turns message 1 into a call to the helper's
 * executePendingBroadcasts; any other message goes to the default Handler handling.
 */
package com.baidu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReceiverHandler extends Handler {
  final LocalBroadcastHelper owner;

  ReceiverHandler(LocalBroadcastHelper helper, Looper looper) {
    super(looper);
    owner = helper;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        owner.executePendingBroadcasts();
        break;
      default:
        super.handleMessage(msg);
    }
  }
}
