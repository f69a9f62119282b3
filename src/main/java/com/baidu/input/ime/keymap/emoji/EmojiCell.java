/*
 * Holds one emoji tile of a page: its grid size and position type, its item, its drawable, its
 * cell rectangle, and the rectangle its bitmap is drawn into. The layout code reads the cell type,
 * and the two comparators order cells by it. fitBitmapToCell needs rect already set and derives
 * bitmapRect from it.
 */
package com.baidu.input.ime.keymap.emoji;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.input.emojis.EmojiItem;

import java.util.Comparator;

public class EmojiCell implements CellSpec {
	public EmojiCell() {
		this(CellType.OneXOne, PositionType.Common);
	}

	/**
	 * A mutable static field shared by every caller. Its instance orders cells by position type,
	 * then by larger area.
	 */
	public static Comparator<EmojiCell> COMPARATOR = new EmojiCellComparator();

	public EmojiCell(CellType type) {
		this(type, PositionType.Common);
	}

	public EmojiCell(CellType cellType, PositionType positionType) {
		this.cellType = cellType;
		this.positionType = positionType;
	}

	BitmapDrawable bitmapDrawable;
	EmojiItem emoji;
	Rect bitmapRect;
	Rect rect;
	/**
	 * -1 marks a cell with no index; reset restores it.
	 */
	int idx = -1;
	CellType cellType;
	PositionType positionType;

	/**
	 * Clears the index and the bitmap data but keeps rect, cellType and positionType, so a cell
	 * can be refilled without being laid out again.
	 */
	public final void reset() {
		idx = -1;
		bitmapDrawable = null;
		emoji = null;
		bitmapRect = null;
	}

	@Override
	public CellType getCellType() {
		return cellType;
	}

	public void setPositionType(PositionType positionType) {
		this.positionType = positionType;
	}

	public PositionType getPositionType() {
		return positionType;
	}

	@Override
	public String toString() {
		return "EmojiCell [cellType=" + cellType + ", positionType="
				+ positionType + "]";
	}

	/**
	 * Only shrinks a bitmap, and keeps its aspect. For example, with a 100x80 rect and padding 10
	 * the bound is 80x60, and a 160x60 bitmap gives coef 2 and scale 0.5, so 80x30. It is centred
	 * in the whole rect, not the padded one, so the offsets are 10 and 25. Bitmaps smaller than
	 * the bound stay at native size. With no bitmap and no drawable, bitmapRect is left unchanged.
	 */
	public final void fitBitmapToCell(Bitmap bitmap, int bitmapPadding) {
		if (bitmap == null && bitmapDrawable != null) {
			bitmap = bitmapDrawable.getBitmap();
		}

		if (bitmap != null) {
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			float maxWidth = (rect.width() - (bitmapPadding * 2));
			float maxHeight = (rect.height() - (bitmapPadding * 2));
			float cellWidth = rect.width();
			float cellHeight = rect.height();
			float coef = Math.max(width / maxWidth, height / maxHeight);
			float scale = 1.0f;

			if (coef > 1) {
				scale = 1.0f / coef;
			}

			width *= scale;
			height *= scale;

			int offsetX = ((int) cellWidth - (int) width) >> 1;
			int offsetY = ((int) cellHeight - (int) height) >> 1;
			int left = rect.left + offsetX;
			int top = rect.top + offsetY;
			int right = (int) width + left;
			int bottom = (int) height + top;

			bitmapRect = new Rect(left, top, right, bottom);
		}
	}
}
