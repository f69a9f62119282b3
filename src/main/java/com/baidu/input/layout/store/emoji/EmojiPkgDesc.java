package com.baidu.input.layout.store.emoji;

/**
 * emoji表情包描述
 * 
 */
public class EmojiPkgDesc extends EmojiPkgBase {
	/**
	 * 描述
	 */
	String description;
}
