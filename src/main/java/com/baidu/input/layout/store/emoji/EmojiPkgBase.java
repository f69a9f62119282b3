/*
 * Adds status, order, type, flag and ad fields to a local emoji item for store packages.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.AdInfo;
import com.baidu.LocalEmojiItem;

/**
 * emoji表情包基类
 * 
 */
public class EmojiPkgBase extends LocalEmojiItem {
	public int pkgStatus;
	public int pkgOrder;
	public int pkgType;
	public AdInfo adInfo;
	public int pkgFlag;
}
