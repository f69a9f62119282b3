/*
 * Receives an action on an emoji package with a byte code, such as the 1 to 6 sent by
 * EmojiButtonClickListener.
 */
package com.baidu.input.layout.store.emoji;

public interface EmojiDetailActionListener {
    public void onDetailAction(ZipEmojiPkg emoji, byte arg);

}
