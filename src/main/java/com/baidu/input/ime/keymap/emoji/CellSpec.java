package com.baidu.input.ime.keymap.emoji;

/**
 * Anything a page layout places: it only has to tell its size on the 4x4 grid.
 */
public interface CellSpec {
	CellType getCellType();
}
