package com.baidu.input.ime.keymap.emoji;

import com.baidu.input.emojis.EmojiItem2;

/**
 * Receives progress and completion of emoji downloads.
 */
public abstract interface EmojiStateListener
{
  public abstract void onProgress(EmojiItem2 emojiItem);

  /**
   * success is false when the download or the install failed.
   */
  public abstract void onDownloadFinished(EmojiItem2 emojiItem, boolean success);
}
