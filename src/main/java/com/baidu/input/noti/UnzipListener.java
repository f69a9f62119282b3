/*
 * For request 103 with "true" as the first value, treats the second value as a zip path. It saves
 * the zip's size in bytes to a side file, unzips into a folder named after the path without its
 * extension, then deletes the zip.
 */
package com.baidu.input.noti;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.ZipLoader;

import java.io.File;

final class UnzipListener implements INetListener {
  public void toUI(int id, String[] values) {
    if(id != 103) {
      return;
    }

    if (values == null || values.length == 0) {
      return;
    }

    if (values[0].equals("true")) {
      String url = values[1];
      // For example, /a/b.zip gives a side file /a/b followed by extNames[6], and the folder /a/b.
      String lockFilePath = url.substring(0,
          url.lastIndexOf(".")) + ResourceStrings.extNames[6];
      PubFileUtil.save(lockFilePath,
          Integer.toString((int) new File(url).length()).getBytes());
      ZipLoader.unzipPackage(url,
          url.substring(0, url.lastIndexOf('.')));
      new File(url).delete();
      System.gc();
    }
  }
}
