/*
 * Three parallel per-type tables of packages, folder names and preview bitmaps. Each is pre-sized
 * with one inner list for each of types 0, 1 and 2, so callers can call get(type) without checks.
 * The load tasks fill them while locking this object.
 */
package com.baidu.input.emojis;

import android.graphics.Bitmap;

import java.util.ArrayList;

class EmojiPackageLists {

	public ArrayList<ArrayList<EmojiPackage>> packages;
	public ArrayList<ArrayList<String>> names;
	public ArrayList<ArrayList<Bitmap>> previews;

	public EmojiPackageLists() {
		packages = new ArrayList<ArrayList<EmojiPackage>>();
		names = new ArrayList<ArrayList<String>>();
		previews = new ArrayList<ArrayList<Bitmap>>();
		for (int index = 0; index < 3; index++) {
			packages.add(new ArrayList<EmojiPackage>());
			previews.add(new ArrayList<Bitmap>());
			names.add(new ArrayList<String>());
		}
	}
}
