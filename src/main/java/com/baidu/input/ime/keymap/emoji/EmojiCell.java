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
	int idx = -1;
	CellType cellType;
	PositionType positionType;

	/**
	 * Clears per-emoji content; the cell type, position type and rect are kept.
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
	 * Centres the bitmap in rect, shrinking it to fit within the padding but never enlarging it.
	 * For example, rect 100x80 with padding 10 and a 160x90 bitmap gives scale 0.5, size 80x45 and
	 * offset 10,17. With no bitmap at all, bitmapRect is left unchanged.
	 */
	public final void fitBitmapToCell(Bitmap b, int bitmapPadding) {
		if (b == null && bitmapDrawable != null) {
			b = bitmapDrawable.getBitmap();
		}

		if (b != null) {
			int w = b.getWidth();
			int h = b.getHeight();
			float w1 = w;
			float h1 = h;
			float mx = (rect.width() - (bitmapPadding * 2));
			float my = (rect.height() - (bitmapPadding * 2));
			float w2 = rect.width();
			float h2 = rect.height();
			float coef = Math.max(w1 / mx, h1 / my);
			float sc = 1.0f;

			if (coef > 1) {
				sc = 1.0f / coef;
			}

			w1 *= sc;
			h1 *= sc;

			int pw = ((int) w2 - (int) w1) >> 1;
			int ph = ((int) h2 - (int) h1) >> 1;
			int rx1 = rect.left + pw;
			int ry1 = rect.top + ph;
			int rx2 = (int) w1 + rx1;
			int ry2 = (int) h1 + ry1;

			bitmapRect = new Rect(rx1, ry1, rx2, ry2);
		}
	}
}
