/*
 * Turns an emoticon id and index into display text through the shared SymbolStore, then measures
 * or draws that text with the caller's Paint. Measuring and drawing both go through
 * getEmoticonText, so an empty conversion gives width 0 and draws nothing.
 */
package com.baidu.input.pub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 颜文字候选的显示：颜文字都按文字显示（类型 0），文字取自颜文字包。
 */
public final class EmoticonManager {

	private final SymbolStore	store;

	public EmoticonManager(SymbolStore store) {
		this.store = store;
	}

	public final int getEmoticonType(String id, int index) {
		return 0;
	}

	public final String getEmoticonText(String id, int index) {
		String text = store.convert(id, index, null);
		// An empty string becomes null, which measureEmoticon turns into width 0 and drawEmoticon
		// into an early return.
		return text.length() > 0 ? text : null;
	}

	public final int measureEmoticon(String id, int index, Paint paint) {
		String text = getEmoticonText(id, index);
		return text == null ? 0 : (int) paint.measureText(text);
	}

	/** Draws the text in the middle of area, or from its left edge when centered is false. */
	public final void drawEmoticon(String id, int index, Canvas canvas, Paint paint, Rect area, boolean centered) {
		String text = getEmoticonText(id, index);
		if (text == null) {
			return;
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Places the baseline so the ascent-to-descent box sits centred: with ascent -30 and
		// descent 8, y is centerY + 11.
		float y = area.centerY() - (fm.ascent + fm.descent) / 2f;
		float x = centered ? area.centerX() - paint.measureText(text) / 2 : area.left;
		canvas.drawText(text, x, y, paint);
	}
}
