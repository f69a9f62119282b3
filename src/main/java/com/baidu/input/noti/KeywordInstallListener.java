/*
 * On a "true" first result, installs the keyword cell file from the system file path through the
 * input core. The file is deleted only when the install returns a non-negative code.
 */
package com.baidu.input.noti;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;

class KeywordInstallListener implements INetListener {
  final NotificationCache manager;

  KeywordInstallListener(NotificationCache manager) {
    this.manager = manager;
  }

  public void toUI(int pNum, String[] results) {
    // At least two entries are required even though only the first is read, so a single-entry
    // result is ignored.
    if (results == null || results.length <= 1) {
      return;
    }

    String result = results[0];
    if (!result.equals("true")) {
      return;
    }

    int code;
    String path = GlobalState.sysFilePath + ResourceStrings.dirNames[101];

    // Locks on the shared input core so this install can't interleave with other code synchronized
    // on it.
    synchronized (GlobalState.inputCore) {
      code = GlobalState.inputCore.PlKeywordCellInstall(path, null, 0);
    }

    if (code >= 0) {
      new File(path).delete();
    }
  }
}
