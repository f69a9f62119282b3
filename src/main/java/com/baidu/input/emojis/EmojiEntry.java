/*
 * Holder; the constructor puts url in mValue, displayName in label and code in position.
 */
package com.baidu.input.emojis;

class EmojiEntry {

	String label;
	String mValue;
	int position;

	EmojiEntry(String url, String displayName, int code) {
		this.mValue = url;
		this.label = displayName;
		this.position = code;
	}
}
