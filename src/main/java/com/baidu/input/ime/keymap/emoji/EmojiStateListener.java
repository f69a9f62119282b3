/*
 * Callbacks for a store item's download progress and its end with a success flag.
 */
package com.baidu.input.ime.keymap.emoji;

import com.baidu.input.emojis.EmojiStoreItem;

public abstract interface EmojiStateListener
{
  public abstract void onProgress(EmojiStoreItem emojiItem);

  public abstract void onDownloadFinished(EmojiStoreItem emojiItem, boolean success);
}
