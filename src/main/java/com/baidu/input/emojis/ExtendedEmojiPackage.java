/*
 * Emoji package with an item list, cover and detail URLs and an author; it counts as installed
 * when its type 1 folder exists rather than its type 2 folder.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.util.ArrayList;

public class ExtendedEmojiPackage extends EmojiPackage {

	public ArrayList<EmojiItem> items;
	public String coverUrl;
	public String detailUrl;
	public String author;

	public ExtendedEmojiPackage() {
		super();
	}

	@Override
	public boolean isInstalled(){
    	File f = new File(EmojiPkgManager.pathFor(folderName, 1));
    	return f.exists();
    }
}
