/*
 * Lists cell footprints by column and row span, with area as their product; for example OneXTwo
 * spans 2 columns and 1 row, so its area is 2.
 */
package com.baidu.input.ime.keymap.emoji;

public enum CellType {
	OneXOne(1,1),
	OneXTwo(2,1),
	TwoXTwo(2,2),
	TwoXOne(1,2);

	private final int col;
	private final int row;
	private final int area;
	
	CellType(int col, int row) {
		this.col = col;
		this.row = row;
		this.area = col * row;
	}
	
	public int getArea() {
		return area;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}
	
}
