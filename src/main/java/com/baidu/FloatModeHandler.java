/*
 * Receives message 0 from HideButtonTask on the looper thread the FloatModeView was built on,
 * hiding the edit button and resetting its normal image; other messages are ignored.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FloatModeHandler extends Handler {
  final FloatModeView owner;

  FloatModeHandler(FloatModeView owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        if (owner.editButton != null) {
          owner.editButton.setVisibility(View.GONE);
          owner.editButton.setImageBitmap(owner.editNormalBitmap);
        }
        break;
    }
  }
}
