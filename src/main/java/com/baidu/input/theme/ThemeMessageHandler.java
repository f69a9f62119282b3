/*
 * Runs detail-page steps on its own thread by dispatching message codes posted from
 * ThemeDetailLayout's network, install and share callbacks back to that layout. Code 5 closes the
 * popup with a network-error toast, 6 shows a parsed theme, 1 passes a download result, 2 an
 * install result, 3 a share result and 4 a progress value for an open popup.
 */
package com.baidu.input.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

class ThemeMessageHandler extends Handler {
  final ThemeDetailLayout handled;

  ThemeMessageHandler(ThemeDetailLayout owner) {
    handled = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 5) {
      handled.dismissDetail();
      Toast.makeText(handled.mContext,
          handled.mContext.getString(R.string.net_error),
          Toast.LENGTH_SHORT).show();
    } else if (6 == msg.what) {
      if (msg.obj != null) {
        handled.showDetail((ThemeInfo) msg.obj);
      }
    } else {
      // For codes 2 and 4 no object is posted, so content is null there.
      String[] content = (String[]) msg.obj;
      switch (msg.what) {
      case 1:
        handled.onDownloadResult(content);
        break;
      case 2: // After complete, give result to UI thread
        handled.handleInstallResult(msg);
        break;
      case 3:
        handled.dismissProgress();
        // A missing share result shows the general failure toast; a first entry other than
        // "success" shows a different one.
        if (content == null || content.length == 0) {
          Toast.makeText(handled.getContext(), ResourceStrings.infoNames[40],
              Toast.LENGTH_SHORT).show();
          return;
        }
        if (!content[0].equals("success")) {
          Toast.makeText(handled.getContext(), ResourceStrings.infoNames[73],
              Toast.LENGTH_SHORT).show();
          return;
        } else if (GlobalState.settings != null) {
          GlobalState.settings
              .addCount((short) 672);
        }
        break;
      case 4:
        // Progress is dropped if no popup is showing.
        if (handled.detailPopup != null && handled.detailPopup.isShowing()) {
          handled.detailPopup.update(msg.arg1);
        }
        break;
      }
    }
    super.handleMessage(msg);
  }
}
