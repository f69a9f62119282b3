/*
 * Holds one frame layer's style, built from tagged binary fields. The constructor copies the
 * current skin's frameLayer field by field as defaults, leaving visible false. readField then
 * overwrites single fields per tag, using FieldParser's readInt and readIntArray to decode each
 * payload.
 */
package com.baidu;

import android.graphics.Rect;

public final class FrameStyle extends FieldParser {
	public int imageId;
	public int variant;
	public int alphaLevel;
	/**
	 * Two values. The constructor copies into this array, but tag 69 replaces the array with the
	 * one readIntArray returns.
	 */
	public int[] shadowOffset = new int[2];
	public int flagsValue;
	public int flagValue;
	public Rect clipRect = new Rect();
	/**
	 * Stays null when there is no template frame layer, until tag 5 creates it. Otherwise it is a
	 * separate Rect equal to clipRect.
	 */
	public Rect clipRectCopy;
	public boolean visible;
	public short marginRight;
	public short marginLeft;
	public byte blendMode;

	public FrameStyle() {
		if (CandSkin.current != null) {
			FrameStyle style = CandSkin.current.frameLayer;
			if (style != null) {
				imageId = style.imageId;
				variant = style.variant;
				flagValue = style.flagValue;
				marginLeft = style.marginLeft;
				marginRight = style.marginRight;
				// set copies the values, so this style's rect does not share the template's Rect
				// object.
				clipRect.set(style.clipRect);
				clipRectCopy = new Rect(clipRect);
				alphaLevel = style.alphaLevel;
				// Copied element by element, so the array is not shared with the template.
				shadowOffset[0] = style.shadowOffset[0];
				shadowOffset[1] = style.shadowOffset[1];
				blendMode = style.blendMode;
				flagsValue = style.flagsValue;
			}
		}
	}

	public final void readField(int tag, byte[] data, int length) {
		// Tags not listed leave every field unchanged.
		switch (tag) {
		case 96:
			flagsValue = readInt(data, length);
			break;
		case 98:
			// Only a value of exactly 1 counts as visible. Any other value, 0 or 2 for example,
			// gives false.
			visible = (readInt(data, length) == 1);
			break;
		case 6:
			imageId = readInt(data, length);
			break;
		case 7:
			variant = readInt(data, length);
			break;
		// The payload is width and height, the height at the height level picked. The clip rect
		// sits at the origin, and clipRectCopy is kept equal to it.
		case 5:
			int[] size = readIntArray(data, length, 2);
			clipRect.top = 0;
			clipRect.left = 0;
			clipRect.right = size[0];
			clipRect.bottom = CandSkin.levelHeight(size[1]);

			if (clipRectCopy == null) {
				clipRectCopy = new Rect();
			}
			clipRectCopy.set(clipRect);
			break;

		case 75:
			alphaLevel = readInt(data, length);
			break;

		case 69:
			shadowOffset = readIntArray(data, length, 2);
			break;
		case 57:
			// The narrowing cast keeps only the low 8 bits. For example, 300 becomes 44.
			blendMode = (byte) readInt(data, length);
			break;
		case 41:
			flagValue = readInt(data, length);
			break;
		case 12:
			marginLeft = (short) readInt(data, length);
			break;
		case 44:
			marginRight = (short) readInt(data, length);
		}

	}
}
