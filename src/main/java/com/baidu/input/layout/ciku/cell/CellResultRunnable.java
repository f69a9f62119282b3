/*
 * Handles the two network steps of a cell install on behalf of a CellActionHandler. Code 7 answers
 * the request from startDownload: a first element of "T" starts a file download with code 8 into
 * the cache directory, and any other value shows the second element as an error. Code 8 receives
 * the downloaded file path, checks the file's first four bytes against two accepted header values,
 * then installs the cell and updates notifications, the stored model and the list. Nothing happens
 * when the owner has no message table.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeCellManActivity;

import java.io.UnsupportedEncodingException;

class CellResultRunnable
  implements Runnable
{
  final CellActionHandler owner;
  final int code;
  final String[] result;

  CellResultRunnable(CellActionHandler owner, int code, String[] result)
  {
    this.owner = owner;
    this.code = code;
    this.result = result;
  }
  public void run() {
    if (this.owner.messages != null)
      switch (this.code) {
      case 7:
        ImeCellManActivity.dismissProgress();

        // Fewer than two elements count as failure, because the branches below read both result[0]
        // and result[1].
        if ((this.result == null) || (this.result.length < 2)) {
          ImeCellManActivity.alertError(this.owner.messages[3], this.owner.messages[16]);

          return;
        }
        if ("T".equals(this.result[0])) {
          ImeCellManActivity.showProgress(this.owner.messages[10], this.owner.messages[11] + this.owner.messages[19] + this.owner.targetInfo.name, this.owner);

          String targetPath = GlobalState.sysCachePath + ResourceStrings.dirNames[20];

          // The URL is the configured base format followed by ver and wid parameters; for example,
          // inner_ver 3 and server_guid 42 give a URL ending in "ver=3&wid=42".
          StringBuilder url = new StringBuilder(ResourceStrings.uriFormats[2]).append("ver=").append(String.valueOf(this.owner.targetInfo.inner_ver)).append('&').append("wid=").append(String.valueOf(this.owner.targetInfo.server_guid));

          // Code 8 reads pendingInfo, so it still completes this cell even if another
          // startDownload replaces targetInfo in the meantime.
          this.owner.pendingInfo = this.owner.targetInfo;
          this.owner.downloadRequest = new DownloadResReq(this.owner, (byte)8, url.toString(), targetPath, true, true);

          this.owner.downloadRequest.connect();
        }
        else {
          ImeCellManActivity.alertError(this.owner.messages[3], this.result[1]);
        }

        break;
      case 8:
        ImeCellManActivity.dismissProgress();

        if ((this.result == null) || (this.result.length < 2)) {
          ImeCellManActivity.alertError(this.owner.messages[3], this.owner.messages[14]);

          return;
        }
        // result[1] holds the path of the downloaded file.
        String filePath = this.result[1];
        byte[] content = PubFileUtil.open(filePath, false);

        if ((filePath == null) || (content.length < 5)) {
          ImeCellManActivity.alertError(this.owner.messages[3], this.owner.messages[14]);
        } else {
          // little-endian header of the downloaded file
          int header = content[0] & 0xFF | (content[1] & 0xFF) << 8 | (content[2] & 0xFF) << 16 | (content[3] & 0xFF) << 24;

          // Only these two header values are treated as a cell file; any other content is read as
          // an error body.
          if ((header == 1953524066) || (header == 2004051042))
          {
            ImeCellManActivity.showProgress(this.owner.messages[4], this.owner.messages[15] + this.owner.messages[19] + this.owner.pendingInfo.name, this.owner);

            // A negative index means the file could not be matched to an installed cell.
            int cellIndex = CellUtils.getCellIndexByPath(filePath);
            if (cellIndex < 0) {
              ImeCellManActivity.alertError(this.owner.messages[4], this.owner.messages[17]);
            }
            else {
              CellInfo installed = CellUtils.getCellById(cellIndex);

              NotificationCache.getInstance().ensureLoaded();

              // Cancels notifications of types 9 and 17 that are keyed by this cell's server_guid.
              NotificationCache.getInstance().cancelMatching(9, 0, String.valueOf(installed.server_guid));

              NotificationCache.getInstance().cancelMatching(17, 0, String.valueOf(installed.server_guid));

              // Counter 360 is incremented only when the cell had no client id yet, which makes
              // this its first install.
              if ((this.owner.pendingInfo.client_guid == -1) && (GlobalState.settings != null)) {
                GlobalState.settings.addCount((short)360);
              }

              // The model takes the installed cell's client id, so later checkbox clicks toggle
              // the cell instead of opening the dialog again.
              this.owner.pendingInfo.client_guid = installed.client_guid;

              CellUtils.refreshCell(this.owner.pendingInfo);

              NotiCellStore.getInstance().clearCell(this.owner.pendingInfo.server_guid);

              this.owner.adapter.notifyDataSetChanged();

              // The success message, messages[12], is shown through alertError.
              ImeCellManActivity.alertError(this.owner.messages[3], this.owner.messages[12]);
            }

            ImeCellManActivity.dismissProgress();
          }
          else {
            // not a cell file: show the text after the first '|' as the error message
            String errorText = this.owner.messages[14];
            // The error text starts two bytes after the first '|': for content "x|_abc" the text
            // is "abc". A '|' that appears only as the last byte is ignored, and messages[14] is
            // kept.
            for (int k = 0; k < content.length - 1; k++) {
              if (content[k] == '|') {
                try {
                  errorText = new String(content, k + 2, content.length - k - 2, "UTF-8"); } catch (UnsupportedEncodingException ex) {
                }
                break;
              }
            }
            ImeCellManActivity.alertError(this.owner.messages[3], errorText);
          }
        }
        break;
      }
  }
}
