package com.baidu.input.ime.editor;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

/**
 * The side-list words that the user has edited, one text file per keyboard type group.
 */
public final class Editor {

	private Editor() {
	}

	/**
	 * The edited words of typeGroup, or null when it has none, so the layout's own labels are used.
	 */
	public static String[] loadWords(byte typeGroup) {
		return PubFileUtil.readTextFile(GlobalState.sysFilePath + "list_" + typeGroup + ".txt");
	}
}
