/*
 * Data for one collected symbol: its text, collection index, cached rendered bitmap and checkbox
 * state.
 */
package com.baidu.input.layout.store.emoji;

import android.graphics.Bitmap;

public class SymCollectionItem {

	public String name;

	public int id;

	public Bitmap bitmap;

	// 0: no checkbox, 1: selectable, 2: selected
	public int selectState;

}
