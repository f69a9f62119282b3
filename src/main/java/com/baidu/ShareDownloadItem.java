/*
 * Tracks one image download of a ShareTask. When its network reply arrives, it records the outcome
 * and checks the task's other downloads. The reply that finds none still pending either starts the
 * share or reports failure.
 */
package com.baidu;

import com.baidu.input.network.INetListener;

class ShareDownloadItem implements INetListener {

    private String url;
    private String fileName;
    /**
     * 0 pending, 1 saved, 2 failed, 3 canceled; read by the other items' callbacks when they check
     * whether all are done.
     */
    private volatile byte status;
    final ShareTask owner;

    public ShareDownloadItem(ShareTask owner,String url, String fileName) {
      this.owner = owner;
      this.status = 0;
      this.url = url;
      this.fileName = fileName;
    }

    public String getUrl() {
      return url;
    }

    public String getFileName() {
      return fileName;
    }

    @Override
    public void toUI(int subSID, String[] response) {
      if (92 == subSID) {

        if (owner.isCanceled) {
          status = 3;
          return;
        }

        // Success needs "true" first and this item's own file name echoed second.
        if (response == null || response.length <= 1
            || !response[0].equals("true")
            || !fileName.equals(response[1])) {
          status = 2;
        } else {
          status = 1;
        }

        boolean result = true;
        // 任意一项未完成，就等待
        for (ShareDownloadItem item : owner.pendingDownloads) {
          if (item.status == 0) {
            return;
          } else if (item.status == 2) {
            result = false;
          }
        }
        if(result)
          owner.runInBackground();
        else if (owner.listener != null)
          owner.listener.onShareComplete(new String[] {"fail"});
      }
    }
  }
