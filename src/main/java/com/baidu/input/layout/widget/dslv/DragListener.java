package com.baidu.input.layout.widget.dslv;

/**
 * Follows a drag: onDragOver with the row under the dragged one each time it changes, onDragEnd
 * once it is dropped.
 */
public interface DragListener {
	void onDragOver(int position);

	void onDragEnd(int from, int to);
}
