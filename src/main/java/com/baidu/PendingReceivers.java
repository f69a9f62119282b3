package com.baidu;

import android.content.Intent;

import java.util.ArrayList;

// a BroadcastRecord in the pending queue; stores all its targets
class PendingReceivers {

  final Intent intent;
  final ArrayList<ReceiverRecord> receivers;

  /**
   * Keeps the list as passed, so later changes by the caller show through.
   */
  PendingReceivers(Intent intent, ArrayList<ReceiverRecord> receivers) {
    this.intent = intent;
    this.receivers = receivers;
  }

}
