/*
 * Downloads an emoji package zip to external storage and installs it, with a progress dialog while
 * downloading and a toast for the outcome. The constructor creates the package item from the id,
 * fills in url and uid, and derives the unpack folder and zip path from the uid. If the zip
 * already exists it asks before downloading again; otherwise it downloads at once. The download
 * task calls back into onStateChange, which installs on success and finishes the dialog, while
 * shouldFinishOnClick restarts the download from the prompt.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.layout.store.emoji.EmojiPkgFactory;
import com.baidu.input.layout.store.emoji.ZipEmojiPkg;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

import java.io.File;

public class EmojiInstallDialog extends BaseInstallDialog
        implements TaskStateListener
{
  private ZipEmojiPkg emojiItem;
  /**
   * Index 0 is shown after a successful install, 1 after a failed install and 2 after a failed
   * download, so the resource array needs at least three entries.
   */
  private String[] installTips;

  public EmojiInstallDialog(Context context, String url, String uid, int id)
  {
    super(context);
    emojiItem = EmojiPkgFactory.create(id);
    emojiItem.url = url;
    emojiItem.uid = uid;
    emojiItem.id = id;
    installTips = context.getResources().getStringArray(R.array.emoji_install_tip);
    // Runs before Global.hasSDcard is read on the next line.
    NetworkUtil.checkSdcard(context);
    if (Global.hasSDcard)
    {
      emojiItem.unpackDir = (ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60] + uid);
      // The zip path is the unpack folder plus an extension, so the download target and the
      // install folder both take their name from the uid.
      emojiItem.path = (emojiItem.unpackDir + ResourceStrings.extNames[17]);
      if (new File(emojiItem.path).exists())
        buildAlert((byte) 40, context.getString(R.string.noti_already_downloaded), R.string.bt_download, R.string.bt_cancel, 0);
      else
        download();
    }
    else
    {
      showToastByResId(R.string.sdcard_removed, 0);
      finish();
    }
  }

  private void download()
  {
    needsProgressStyle = true;
    buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));
    DownloadTask task = new DownloadTask();
    task.setConfig(new DownloadConfig(emojiItem.url, emojiItem.path));
    // The dialog itself listens, so progress and completion of this task arrive in onStateChange.
    task.setStateListener(this);
    task.setTag(this);
    task.bindTask(TaskRegistry.makeId((byte) 2, emojiItem.id));
  }

  @Override
  public void onStateChange(LinkTask linkTask, int state)
  {
    // State 3 is handled as completion and 2 as progress; any other state is ignored. After
    // completion the dialog finishes whether or not the install worked.
    if (state == 3)
    {
      dismissProgress(true);
      if (linkTask.isSuccess())
      {
        boolean installed = emojiItem.installPackage();
        if (installed)
        {
          // Notifications that match this package are cleared only after a successful install.
          NotificationCache.getInstance().cancelMatching(51, emojiItem.id, emojiItem.uid);
        }
        showToast(installed ? installTips[0] : installTips[1], 0);
      }
      else
      {
        showToast(installTips[2], 0);
      }
      finish();
    }
    else if (state == 2)
    {
      String progress = Integer.toString(linkTask.getProgress());
      updateProgress(progress);
    }
  }

  @Override
  protected boolean shouldFinishOnClick(int which)
  {
    boolean result = true;
    // -1 is DialogInterface.BUTTON_POSITIVE: the download restarts and false keeps the dialog open
    // for the progress. Any other button closes it.
    if (which == -1)
    {
      download();
      result = false;
    }
    return result;
  }
}
