/*
 * When the first result is "true", installs the cell file from the cache directory into the input
 * core, increments settings counter 432 if settings exist, and starts a dictionary file
 * connection. A null or empty result does nothing.
 */
package com.baidu.input.noti;

import com.baidu.input.network.DictFileHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

class ConfigUpdateListener implements INetListener {
  final NotificationCache manager;

  ConfigUpdateListener(NotificationCache manager) {
    this.manager = manager;
  }

  public void toUI(int id, String[] results) {
    boolean checkFail = (results == null || results.length == 0);

    if (!checkFail) {
      if (results[0].equals("true")) {
        GlobalState.inputCore.installCellAndDelete(
            GlobalState.sysCachePath + ResourceStrings.dirNames[20]);

        if (GlobalState.settings != null) {
          GlobalState.settings.addCount(
              (short) 432);
        }

        DictFileHandler handler = new DictFileHandler();
        handler.connect();
      }
    }
  }
}
