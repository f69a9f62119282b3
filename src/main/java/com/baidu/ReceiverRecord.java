/*
 * Pairs a receiver with the filter it was registered with, plus a registered flag that this class
 * never sets itself. toString prints both.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

// a receiver registration
class ReceiverRecord {

  final IntentFilter filter;
  final BroadcastReceiver receiver;
  boolean registered;

  ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
    this.filter = filter;
    this.receiver = receiver;
  }

  @Override
  public String toString() {
    return new StringBuilder(128).append("Receiver{").append(receiver).append(" filter=").append(filter).append("}").toString();
  }

}
