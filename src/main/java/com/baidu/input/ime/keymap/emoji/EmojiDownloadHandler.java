/*
 * Turns LinkTask messages from EmojiDownloadTask into item state changes and
 * EmojiRecommendCard.callback notifications. The message's arg1 carries the task state. The value
 * 3 ends the download: it refreshes the install status, then either shows a failure toast or
 * removes the item from store group 2 and deletes its directory. Every other value copies progress
 * onto the item.
 */
package com.baidu.input.ime.keymap.emoji;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input.emojis.EmojiStore;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

class EmojiDownloadHandler extends Handler
{
  EmojiDownloadHandler(EmojiDownloadTask parent)
  {
    this.owner = parent;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // obj is the LinkTask and arg1 the state, both passed by EmojiDownloadTask.dispatch; the
    // message's what is always 1 and is not checked.
    LinkTask task = (LinkTask)msg.obj;
    switch (msg.arg1)
    {
    case 3:
      this.owner.item.info.refreshStatus();
      // The item's state follows the refreshed install status: 3 when info reports 3, otherwise
      // back to 0.
      if (this.owner.item.info.status == 3)
        this.owner.item.state = 3;
      else {
        this.owner.item.state = 0;
      }
      if (!task.isSuccess()) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(GlobalState.getAppContext(), this.owner.item.info.name + GlobalState.getAppContext().getResources().getString(R.string.download_fail), 0).show();

        if (EmojiRecommendCard.callback != null)
          EmojiRecommendCard.callback.onDownloadFinished(this.owner.item, false);
      }
      else {
        EmojiStore.getInstance().getItems(2).remove(this.owner.item);
        PubFileUtil.deleteDir(this.owner.item.path);
        if (EmojiRecommendCard.callback != null)
          EmojiRecommendCard.callback.onDownloadFinished(this.owner.item, true);
      }
      break;
    default:
      // Progress is copied only while the item's state is 2, so late progress messages for a
      // finished or reset item are dropped.
      if ((this.owner.item != null) && (this.owner.item.state == 2))
      {
        this.owner.item.progress = task.getProgress();

        if (EmojiRecommendCard.callback != null)
        {
          EmojiRecommendCard.callback.onProgress(this.owner.item);
        }
      }
    }
  }

  final EmojiDownloadTask owner;
}
