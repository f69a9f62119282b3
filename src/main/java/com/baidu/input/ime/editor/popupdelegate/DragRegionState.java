/*
 * Holds one drag region's index, its start and end rectangles, and whether it is active.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Rect;

final class DragRegionState {
	/**
	 * 初始位置
	 */
	Rect startRect;
	
	/**
	 * 结束位置
	 */
	Rect endRect;
	
	boolean active = false;
	
	/**
	 * region序号
	 */
	int index;
	
	DragRegionState(int idx) {
		index = idx;
	}
}
