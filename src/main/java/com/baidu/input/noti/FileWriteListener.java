/*
 * Writes each received string as its own line into a file under the system file path, creating the
 * file first if needed. It then asks the float window config to reload its ignored-app list. A
 * null or empty result skips everything, including the reload.
 */
package com.baidu.input.noti;

import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

class FileWriteListener implements INetListener {
  final NotificationCache manager;

  FileWriteListener(NotificationCache manager) {
    this.manager = manager;
  }

  public void toUI(int pNum, String[] values) {
    if (values == null || values.length == 0) {
      return;
    }

    String path = GlobalState.sysFilePath + ResourceStrings.dirNames[102];
    File file = new File(path);
    if (!file.exists()) {
      FileUtil.createFile(file);
    }

    PrintWriter writer = null;
    try {
      // Opening a PrintWriter on the file truncates it, so the file holds only this result's
      // lines.
      writer = new PrintWriter(file);
      for (int i = 0; i < values.length; i++) {
        writer.write(values[i]);
        writer.write("\n");
      }
    } catch (FileNotFoundException e) {
      // nothing is written, the list is still reloaded below
    } finally {
      // Closing flushes the buffered lines; the writer is still null only if opening failed.
      if (writer != null) {
        writer.close();
      }
    }

    FloatWindowConfig.getInstance(manager.mContext).loadIgnoredApps();
  }
}
