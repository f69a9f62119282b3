/*
 * Data holder whose constructor starts id at -1 instead of 0.
 */
package com.baidu.input.emojis;

public class EmojiItem {

	public int id;
	public String text;

	public EmojiItem() {
		id = -1;
	}
}
