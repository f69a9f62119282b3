/*
 * A FileFilter that accepts directories only; the stored manager takes no part in the check.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {

	final EmojiPkgManager manager;

	DirectoryFilter(EmojiPkgManager owner) {
		manager = owner;
	}

	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
