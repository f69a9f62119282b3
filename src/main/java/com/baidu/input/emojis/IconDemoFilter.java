/*
 * FilenameFilter that accepts an icon*.png file only when the matching demo gif exists, and
 * records each accepted pair in the shared list as a side effect.
 */
package com.baidu.input.emojis;

import android.util.Pair;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

class IconDemoFilter implements FilenameFilter {

	final EmojiPkgManager manager;
	final ArrayList pairs;

	IconDemoFilter(EmojiPkgManager owner, ArrayList pairs) {
		manager = owner;
		this.pairs = pairs;
	}

	public boolean accept(File dir, String filename) {
		if (filename.endsWith(".png") && filename.startsWith("icon")) {
			// For icon3.png the demo file is demo3.gif: "icon" becomes "demo", then "png" becomes
			// "gif".
			String target = filename.replace("icon", "demo");
			File demo = new File(dir, target.replace("png", "gif"));
			if (demo.exists()) {
				Pair pair = new Pair(new File(dir, filename), demo);
				pairs.add(pair);
				return true;
			}
		}
		return false;
	}
}
