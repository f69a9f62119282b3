/*
 * Listens to one store item's LinkTask. On state 3 with success it runs installPackage and makes
 * its result the task's success flag. Every state is then forwarded to EmojiDownloadHandler as a
 * message delayed 20 ms.
 */
package com.baidu.input.ime.keymap.emoji;

import android.os.Handler;

import com.baidu.input.emojis.EmojiStoreItem;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

public class EmojiDownloadTask
  implements TaskStateListener
{
  public EmojiStoreItem item;
  public boolean started = false;
  private Handler handler;

  public EmojiDownloadTask(EmojiStoreItem emojiItem) {
    this.handler = new EmojiDownloadHandler(this);
    this.item = emojiItem;
  }

  @Override
  public void onStateChange(LinkTask task, int state)
  {
    if ((state == 3) && 
      (task.isSuccess())) {
      // The install runs before dispatch, so a failed install reaches the handler as a failed
      // task.
      task.setSuccess(this.item.info.installPackage());
    }

    dispatch(task, state);
  }

  private void dispatch(LinkTask task, int state) {
    this.handler.sendMessageDelayed(this.handler.obtainMessage(1, state, 0, task), 20L);
  }
}
