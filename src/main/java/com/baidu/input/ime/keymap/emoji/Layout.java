package com.baidu.input.ime.keymap.emoji;

/**
 * Places one page of cells. Returns null for a null or empty array.
 */
public interface Layout<T extends CellSpec> {
	LayoutResult layout(T[] cells);
}
