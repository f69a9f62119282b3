/*
 * Base record for a loaded emoji package; isInstalled checks that the package's type 2 folder
 * exists, and ExtendedEmojiPackage changes this to type 1.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class EmojiPackage {
	public String mName;
	// 图标文件
	public String iconFile;
	// 文件夹名
	public String folderName;

	public ArrayList<EmojiGroupInfo> groups;
	public HashMap<Integer, Integer> codeMap;
	public int startIndex;
	public int endIndex;

	public EmojiPackage() {
	}

	public boolean isInstalled(){
    	File f = new File(EmojiPkgManager.pathFor(folderName, 2));
    	return f.exists();
    }
}
