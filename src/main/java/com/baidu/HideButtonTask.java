/*
 * Timer-thread check that asks FloatModeView's handler to hide the edit button once touches have
 * stopped.
 */
package com.baidu;

import java.util.TimerTask;

class HideButtonTask extends TimerTask {
  final FloatModeView owner;

  HideButtonTask(FloatModeView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (System.currentTimeMillis() - owner.lastTouchTime > 1800) {
      owner.handler.sendEmptyMessage(0);
    }
  }
}
