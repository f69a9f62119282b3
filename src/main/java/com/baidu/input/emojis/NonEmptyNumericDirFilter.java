/*
 * FileFilter that accepts digit-only directory names holding at least one entry; the manager field
 * takes no part in the check.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.io.FileFilter;

class NonEmptyNumericDirFilter implements FileFilter {

	final EmojiPkgManager manager;

	NonEmptyNumericDirFilter(EmojiPkgManager owner) {
		manager = owner;
	}

	public boolean accept(File pathname) {
		if (pathname.isDirectory() && pathname.getName().matches("[0-9]*")
				&& pathname.listFiles() != null
				&& pathname.listFiles().length >= 1) {
			return true;
		}
		return false;
	}
}
