/*
 * Drives the progress dialog while a skin is tried. Message 0 shows the dialog. Message 1 hides it
 * and reads the result array, and a first entry of "fail" calls onTryFailed before onTryFinished,
 * which runs in either case.
 */
package com.baidu.input_letv;

import android.os.Handler;
import android.os.Message;

class SkinTryHandler extends Handler {
  final ImeSkinTryActivity activity;

  SkinTryHandler(ImeSkinTryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        activity.showProcessDialog();
        break;

      case 1:
        activity.dismissProcessDialog();
        String[] res = (String[]) msg.obj;

        // Message 1 needs msg.obj to be a non-empty String array.
        if (res[0].equals("fail")) {
          activity.onTryFailed();
        }
        
        activity.onTryFinished();
        break;

      default:
        break;
    }
  }
}
