package com.baidu.input.layout.widget.dslv;

/**
 * Told where a dragged row was dropped, as list positions; from equals to for a drop in place.
 */
public interface DropListener {
	void drop(int from, int to);
}
