/*
 * Data holder for one group, with its entries keyed by string.
 */
package com.baidu.input.emojis;

import java.util.HashMap;

class EmojiGroupInfo {

	String id;
	String name;
	int count;
	String path;
	HashMap<String, EmojiEntry> items;
}
