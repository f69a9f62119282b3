/*
 * Models one key of a skin layout. readField fills its codes, texts, bounds, images and key-code
 * pairs from tagged binary fields. init then settles the sub-image offsets and the touch area. The
 * draw methods render the key theme, up to five sub-images and a hint icon, using themes from
 * CandSkin.resources. Both sub-image paths place each image through layoutSub into a
 * caller-supplied scratch Rect. The value and text getters map a type selector onto the stored
 * fields, and collectCodes sorts those values into character groups.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;

import java.io.UnsupportedEncodingException;

public final class LayoutElement extends FieldParser {
	public int codeValue;
	public int primaryValue;
	public int secondaryValue;
	public int tertiaryValue;
	public int layer;
	public int labelMode;
	public int typeFlags;
	public int extraValue;
	public int imageId;
	public String description;
	public int flagsValue;
	/**
	 * Up to five theme ids from tag 7. A 0 entry ends the list in both draw loops.
	 */
	public int[] subImageIds;
	/**
	 * One index per sub-image into CandSkin.keyPositions. Values outside 1..keyCount leave the
	 * sub-image centred on bounds.
	 */
	public int[] subOffsets;
	private String primaryText;
	private String quaternaryText;
	private String tertiaryText;
	private String secondaryText;
	private String fallbackText;
	/**
	 * Flat pairs parsed from tag 45. Even slots are checked against GlobalState.enabledKeyCodes,
	 * and odd slots hold the code returned for that pair.
	 */
	private short[] keyCodes = null;
	public Rect bounds;
	public Rect touchBounds;
	public boolean hasText;
	/**
	 * Set by tag 26, so a later tag 16 no longer copies bounds into touchBounds.
	 */
	private boolean touchBoundsSet;
	public boolean skipWhenEmpty;
	/**
	 * Height of bounds when tag 16 or copyFrom last set it. getHeight returns the smaller of this
	 * and the current bounds height.
	 */
	short heightHint;
	/**
	 * Optional hint-icon position relative to the top-left of bounds, from tag 95. When null,
	 * drawHint computes a position.
	 */
	public int[] anchorOffset;
	public int extraCount;

	public LayoutElement() {
		bounds = new Rect();

		touchBounds = new Rect();

		hasText = false;

		touchBoundsSet = false;

		skipWhenEmpty = false;

		anchorOffset = null;
	}

	/**
	 * Call after parsing. It gives sub-images a five-entry zero offset array when tag 24 was
	 * absent, so the draw loops can index it. It also empties touchBounds for keys with no type
	 * flags and no text.
	 */
	public final void init(boolean arg) {
		if ((subImageIds != null) && (subOffsets == null))
			subOffsets = new int[5];

		if ((typeFlags == 0) && (!hasText))
			touchBounds.set(0, 0, 0, 0);
	}

	/**
	 * Draws the key theme into tmp, shifted horizontally by index. Unless sub is true, it then
	 * draws each sub-image theme in order until a 0 id. The main theme gets state 1 only when main
	 * is false and styleMode is nonzero; otherwise it gets 0. Sub-images get state 2 or 3
	 * depending on styleMode. tmp holds the last laid-out rect afterwards.
	 */
	public final void drawWithSubs(Canvas canvas, Paint paint, boolean main,
			int index, Rect tmp, boolean sub) {
		CandStyle theme = CandSkin.resources.getKeyTheme(imageId);
		if (theme != null) {
			tmp.set(bounds);
			tmp.left += index;
			tmp.right += index;
			theme.drawState(canvas, paint, tmp, main,
					(!main && CandSkin.styleMode != 0) ? (byte) 1 : (byte) 0);
		}
		if ((sub) || (subImageIds == null))
			return;
		CandStyle subTheme;
		int i = 0;
		for (; i < 5; i++) {
			if (subImageIds[i] == 0)
				break;
			subTheme = CandSkin.resources.getKeyTheme(subImageIds[i]);
			// A missing theme is skipped but does not end the loop.
			if (subTheme == null) {
				continue;
			} else {
				layoutSub(tmp, main, subTheme, subOffsets[i]);
				// layoutSub returns a zero-width rect when the image is missing, which suppresses
				// the draw.
				if (tmp.width() > 0) {
					tmp.left += index;
					tmp.right += index;
					// Alpha is reset before each sub-image because the same paint passes through
					// every draw call.
					paint.setAlpha(255);
					subTheme.drawState(canvas, paint, tmp, main,
							CandSkin.styleMode == 0 ? (byte) 2 : (byte) 3);
				}
			}
		}
	}

	/**
	 * Draws the sub-images with their fallback images (layoutSub with main false), shifted by x.
	 * In styleMode 3 a sub-image is tinted with color through drawTextColor in two cases: its
	 * offset index is out of range, or its vertical keyPositions shift is at most a quarter of the
	 * bounds height. Example: height 80 gives threshold 20, so a shift of -15 is tinted and a
	 * shift of 25 is drawn normally. In every other case it is drawn in state 0.
	 */
	public final void drawSubImages(Canvas canvas, Paint paint, Rect rect,
			int x, byte styleMode, int color) {
		int threshold = bounds.height() >> 2;
		if (subImageIds != null) {
			for (int i = 0; i < 5; i++) {
				if (subImageIds[i] == 0)
					break;

				CandStyle theme = CandSkin.resources
						.getKeyTheme(subImageIds[i]);
				if (theme == null)
					continue;

				layoutSub(rect, false, theme, subOffsets[i]);
				if (rect.width() <= 0)
					continue;

				rect.left += x;
				rect.right += x;

				boolean useTextColor = false;
				if (styleMode == 3) {
					// keyPositions stores x,y pairs, so index 2k+1 is the vertical shift for
					// offset k.
					if (subOffsets == null
							|| subOffsets[i] <= 0
							|| subOffsets[i] > CandSkin.keyCount
							|| Math.abs(CandSkin.keyPositions[1 + (subOffsets[i] << 1)]) <= threshold)
						useTextColor = true;
				}
				if (useTextColor)
					theme.drawTextColor(canvas, color, rect);
				else {
					paint.setAlpha(255);
					theme.drawState(canvas, paint, rect, false, (byte) 0);
				}
			}
		}
	}

	/**
	 * Sizes the sub-image from the theme. A text theme counts as 1 wide and textSize tall;
	 * otherwise the size comes from the main or fallback image. The rect is centred on bounds and
	 * then moved by keyPositions[2k], [2k+1] when k is in 1..keyCount. Example: centre (100, 50),
	 * size 40x20 and k=0 give (80, 40, 120, 60). rect is left untouched when subImageIds is null.
	 */
	public final void layoutSub(Rect rect, boolean main, CandStyle theme,
			int k) {
		if (subImageIds != null) {
			int[] size;

			if (theme.text != null) {
				size = new int[] { 1, theme.textSize };
			} else {
				SkinImage bm;
				if (main)
					bm = CandSkin.resources
							.getSkinImage(theme.imageId);
				else
					bm = CandSkin.resources
							.getSkinImage(theme.fallbackImageId);

				// A missing image collapses the rect to empty, so callers skip drawing it.
				if (bm == null) {
					rect.set(0, 0, 0, 0);
					return;
				}
				size = bm.getSize();
			}
			int left = bounds.centerX() - (size[0] >> 1);
			int top = bounds.centerY() - (size[1] >> 1);

			if ((k > 0) && (k <= CandSkin.keyCount)) {
				left += CandSkin.keyPositions[k << 1];
				top += CandSkin.keyPositions[1 + (k << 1)];
			}
			rect.left = left;
			rect.top = top;
			rect.right = (rect.left + size[0]);
			rect.bottom = (rect.top + size[1]);
		}
	}

	/**
	 * Type 2 has no case of its own and falls through to typeFlags, as do 8 and any unknown type.
	 * collectCodes reads types 0 to 4 through this method, so type 2 contributes typeFlags there.
	 */
	public final int getValueByType(byte type) {
		int result = 0;
		switch (type) {

		case 0:
		case 5:
			result = codeValue;
			break;

		case 1:
			result = primaryValue;
			break;

		case 3:
			result = tertiaryValue;
			break;

		case 4:
			result = secondaryValue;
			break;

		case 6:
			result = extraValue;
			break;

		case 7:
			result = labelMode;
			break;

		case 8:
		default:
			result = typeFlags;
			break;
		}

		return result;
	}

	/**
	 * Types 0, 1, 3 and 4 return the texts stored by tags 17/68, 19, 20 and 18. Every other type
	 * returns fallbackText from tag 9. Each of these is null when its tag never carried text.
	 */
	public final String getTextByType(int type) {
		String result = "";
		switch (type) {

		case 0:
			result = primaryText;
			break;

		case 1:
			result = secondaryText;
			break;

		case 3:
			result = tertiaryText;
			break;

		case 4:
			result = quaternaryText;
			break;

		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		default:
			result = fallbackText;
			break;

		case 2:
		case 5:
		case 7:
			result = fallbackText;
		}

		return result;
	}

	/**
	 * Slots 0-4 hold digits, 5-9 lowercase letters, 10-14 other characters;
	 * slot 15 counts all entries and slots 16-18 count each group.
	 */
	public final char[] collectCodes(boolean flag) {
		// Starts zero-filled, so a 0 slot marks the end of a group's entries.
		char[] ac = new char[20];
		for (byte i = 0; i < 5; i++) {
			int code = getValueByType(i);
			// Skips zero codes and codes with any bit of 983040 set. This includes the adjusted
			// values readField stores for text payloads, such as 65537.
			if ((code == 0) || ((code & 983040) != 0))
				continue;
			if ((code >= 48) && (code <= 57)) {
				// Adds the code to the group's first empty slot unless it is already there. Codes
				// '1', '1', '2' fill slots 0 and 1 and set slots 15 and 16 to 2.
				for (int slot = 0; slot < 5; slot++) {
					if (ac[slot] == 0) {
						ac[slot] = (char) code;
						ac[15]++;
						ac[16]++;
						break;
					}
					if (ac[slot] == code) {
						break;
					}
				}
			} else if ((code >= 97) && (code <= 122)) {
				// Lowercase letters are collected only when flag is true.
				if (flag) {
					for (int slot = 5; slot < 10; slot++) {
						if (ac[slot] == 0) {
							ac[slot] = (char) code;
							ac[17]++;
							ac[15]++;
							break;
						}
						if (ac[slot] == code) {
							break;
						}
					}
				}
			} else if ((code < 65) || (code > 90)) {
				for (int slot = 10; slot < 15; slot++) {
					if (ac[slot] == 0) {
						ac[slot] = (char) code;
						ac[15]++;
						ac[18]++;
						break;
					}
					if (ac[slot] == code) {
						break;
					}
				}
			}
		}

		return ac;
	}

	public final void readField(int tag, byte[] inputData, int inputLen) {
		int wval;
		switch (tag) {
		case 9:
			// For 65536 or 131072 the payload is also kept as text. Each stored value is that
			// number plus the type under which getValueByType returns it and getTextByType returns
			// the text. Here typeFlags gains 2, matching type 2 and fallbackText.
			typeFlags = readValue(inputData, inputLen);

			if ((typeFlags != 65536) && (typeFlags != 131072)) {
				break;
			}
			try {
				typeFlags += 2;
				fallbackText = new String(inputData, 0, inputLen, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			break;

		case 17:
		case 68:
			codeValue = readValue(inputData, inputLen);
			wval = codeValue;
			if ((wval == 65536) || (wval == 131072)) {
				try {
					primaryText = new String(inputData, 0, inputLen, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

			// hasText is set by tags 17, 68, 18, 19 and 20 whatever their value, which keeps init
			// from emptying touchBounds.
			hasText = true;

			break;

		case 18:
			wval = readValue(inputData, inputLen);
			secondaryValue = wval;
			if ((wval == 65536) || (wval == 131072)) {
				try {
					secondaryValue = wval + 4;

					quaternaryText = new String(inputData, 0, inputLen,
							"UTF-8");
				} catch (Exception e) {
				}
			}

			hasText = true;

			break;

		case 19:
			primaryValue = readValue(inputData, inputLen);
			wval = primaryValue;
			// Example: reading 65536 stores 65537, so getValueByType(1) returns it and
			// getTextByType(1) returns this text.
			if ((wval == 65536) || (wval == 131072)) {
				try {
					primaryValue = wval + 1;

					secondaryText = new String(inputData, 0, inputLen, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

			hasText = true;

			break;

		case 20:
			tertiaryValue = readValue(inputData, inputLen);
			wval = tertiaryValue;
			if ((wval == 65536) || (wval == 131072)) {
				try {
					tertiaryValue = wval + 3;

					tertiaryText = new String(inputData, 0, inputLen, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

			hasText = true;

			break;

		case 93:
			// Decoded with the platform default charset. extraValue is forced to a fixed code,
			// which a later tag 22 or 66 overwrites.
			description = new String(inputData, 0, inputLen);
			extraValue = 983162;
			break;

		case 22: /* fall through */
		case 66:
			extraValue = readValue(inputData, inputLen);
			break;

		case 95:
			anchorOffset = readIntArray(inputData, inputLen, 2);
			break;

		// The payload is x, y, width, height; y and height at the height level picked.
		// touchBounds follows bounds unless tag 26 came first, and a later tag 26 replaces it.
		// heightHint caps getHeight.
		case 16:
			int[] wpos = readIntArray(inputData, inputLen, 4);
			bounds.left = wpos[0];
			bounds.top = CandSkin.levelHeight(wpos[1]);
			bounds.right = wpos[0] + wpos[2];
			bounds.bottom = CandSkin.levelHeight(wpos[1] + wpos[3]);

			if (touchBoundsSet == false) {
				touchBounds.set(bounds);
			}
			heightHint = (short) bounds.height();
			break;

		case 67:
			labelMode = readValue(inputData, inputLen);
			break;

		case 26:
			touchBoundsSet = true;
			// Same x, y, width, height layout and height scaling as tag 16.
			wpos = readIntArray(inputData, inputLen, 4);
			touchBounds.left = wpos[0];
			touchBounds.top = CandSkin.levelHeight(wpos[1]);
			touchBounds.right = wpos[0] + wpos[2];
			touchBounds.bottom = CandSkin.levelHeight(wpos[1] + wpos[3]);
			break;

		case 21:
			layer = readValue(inputData, inputLen);
			break;

		case 24:
			// One keyPositions index per sub-image; see layoutSub.
			subOffsets = readIntArray(inputData, inputLen, 5);
			break;

		case 6:
			imageId = readInt(inputData, inputLen);
			break;
		case 7:
			subImageIds = readIntArray(inputData, inputLen, 5);
			break;
		case 96:
			flagsValue = readInt(inputData, inputLen);
			break;

		case 45:
			parseKeyCodes(inputData, inputLen);
			// Always true once tag 45 is read, because parseKeyCodes always allocates keyCodes.
			skipWhenEmpty = keyCodes == null ? false : true;
		}
	}

	/**
	 * Returns the second number of the first pair whose first number is enabled. It returns 0 when
	 * keyCodes is null or empty, or when no pair qualifies. Example: {3, 7, 5, 9} with only 5
	 * enabled returns 9.
	 */
	public final short getFirstCode() {
		short first = 0;
		if (keyCodes != null) {
			int len = keyCodes.length;
			if (len != 2) {
				for (int i = 0; i + 1 < len; i += 2) {
					if (!isEnabledCode(keyCodes[i]))
						continue;
					first = keyCodes[i + 1];
					break;
				}
			} else if (isEnabledCode(keyCodes[0])) {
				first = keyCodes[1];
			}
		}
		return first;
	}

	/**
	 * Same search as getFirstCode, but returns the enabled first number itself. With {3, 7, 5, 9}
	 * and only 5 enabled, it returns 5.
	 */
	public final short getFirstLeadCode() {
		short first = 0;
		if (keyCodes != null) {
			int len = keyCodes.length;
			if (len != 2) {
				for (int i = 0; i < len; i += 2) {
					if (isEnabledCode(keyCodes[i])) {
						first = keyCodes[i];
						return first;
					}
				}

				return first;
			}
			if (isEnabledCode(keyCodes[0])) {
				first = keyCodes[0];
			}
		}
		return first;
	}

	private static boolean isEnabledCode(short code) {
		// Only codes 0 to 47 that are within the enabledKeyCodes array and flagged there count.
		// Negative codes fail the first test.
		return code >= 0 && code < 48
				&& code < GlobalState.enabledKeyCodes.length
				&& GlobalState.enabledKeyCodes[code];
	}

	/**
	 * 将按键元素的code属性解析为数字
	 * 
	 * @param buf
	 *            int8[]缓冲区
	 * @param length
	 *            int32 缓冲区长度
	 */
	private final void parseKeyCodes(byte[] buf, int length) {
		// The first pass counts '_' bytes (95), and the array gets two slots per count.
		int i = 0;
		for (int j = 0; j < length; j++) {
			if (buf[j] == 95) {
				i += 1;
			}
		}
		keyCodes = new short[i << 1];
		i = 0;
		int pos = 0;
		short value = 0;
		// The second pass builds decimal numbers from digit bytes and stores one at each '_' or
		// '|' (124). Other bytes are skipped without resetting the number. Example: "3_7|5_9"
		// counts 2, allocates 4 slots and fills {3, 7, 5}; the trailing 9 is stored after the
		// loop.
		do {
			if (pos >= length)
				break;
			byte c = buf[pos];
			if ((c >= 48) && (buf[pos] <= 57)) {
				// c & 0xF gives a digit's value because '0' to '9' are 0x30 to 0x39.
				value = (short) (value * 10 + (c & 0xF));
			} else if (c == 95) {
				// A number beyond the counted slots is dropped, but i still advances.
				if (i < keyCodes.length)
					keyCodes[i] = value;
				i++;
				value = 0;
			} else if (c == 124) {
				if (i < keyCodes.length)
					keyCodes[i] = value;
				i++;
				value = 0;
			}
			pos++;
		} while (true);
		// The last number has no separator after it, so it is stored here. A zero is skipped,
		// leaving the slot at its default 0 all the same.
		if (value > 0 && i < keyCodes.length)
			keyCodes[i] = value;
	}

	/**
	 * Copies only the geometry that getHeight uses. touchBounds and every code stay as they were.
	 */
	public final void copyFrom(LayoutElement keyElement) {
		bounds.set(keyElement.bounds);
		heightHint = keyElement.heightHint;
	}

	/**
	 * Example: heightHint 60 with bounds grown to 80 returns 60, and bounds shrunk to 50 returns
	 * 50.
	 */
	public final int getHeight() {
		int result;

		result = (heightHint < bounds.height()) ? heightHint : bounds.height();

		return result;
	}

	/**
	 * Draws only for keys whose typeFlags is 983078, and only when skipWhenEmpty is off or
	 * getFirstCode gives no positive code. A theme config with a nonzero nightColor replaces color
	 * with its night or day color and marks the draw as custom. The bitmap comes from
	 * CandSkin.getScaledBitmap: id 33 for the alternate icon, 32 otherwise.
	 */
	public final void drawHint(Canvas canvas, Paint paint, int color,
			boolean night, byte labelMode) {
		boolean custom = false;

		if (CandSkin.themeConfig != null
				&& CandSkin.themeConfig.nightColor != 0) {
			if (night)
				color = CandSkin.themeConfig.nightColor;
			else
				color = CandSkin.themeConfig.dayColor;
			custom = true;
		}

		if ((canvas != null) && (paint != null) && (color != 0)
				&& (typeFlags == 983078)) {
			if ((skipWhenEmpty == false) || (getFirstCode() <= 0)) {
				boolean scale = !custom && GlobalState.useAltHintIcon
						&& (KeyboardSettings.supportsFlag32 == false)
						&& (labelMode != 8) && (labelMode != 9);
				Bitmap icon = CandSkin
						.getScaledBitmap((byte) (scale ? 33 : 32));

				int x = -1;
				int y = -1;
				// An anchor with a negative component, or one outside bounds, leaves x and y at
				// -1, so nothing is drawn.
				if (anchorOffset != null) {
					if ((anchorOffset[0] >= 0) && (anchorOffset[1] >= 0)) {
						x = bounds.left + anchorOffset[0];
						y = bounds.top + anchorOffset[1];
						if (bounds.contains(x, y) == false) {
							x = -1;
							y = -1;
						}
					}
				} else {
					int width = (int) (20.0 / 3.0 * GlobalState.selfScale);
					int height = (int) (28.0 / 3.0 * GlobalState.selfScale);
					if (icon != null) {
						width = icon.getWidth();
						height = icon.getHeight();
					}

					// Mode 12 centres the icon horizontally near the top, 10 or 6 scaled units
					// down in portrait or landscape. Other modes place it bottom-right with scaled
					// insets. Example: selfScale 3, icon 20x28, right 300 and bottom 200 give x =
					// 300 - 14 - 20 = 266 and y = 200 - 22 - 28 = 150.
					if (labelMode == 12) {
						int offsetY = GlobalState.isPortrait ? (int) (10 * GlobalState.selfScale)
								: (int) (6 * GlobalState.selfScale);
						x = bounds.centerX() - (width >> 1);
						y = offsetY + bounds.top;
					} else {
						x = (int) (14 / 3.0 * GlobalState.selfScale);
						y = (int) ((22 / 3.0) * GlobalState.selfScale);

						x = bounds.right - x - width;
						y = bounds.bottom - y - height;
					}
				}

				// Positions of 0 or less count as no valid placement, and the draw is skipped.
				if ((x > 0) && (y > 0) && (icon != null)) {
					paint.setAntiAlias(true);
					// Color and alpha are applied unless the alternate icon is used without
					// tintAltHintIcon. Custom theme colors draw at alpha 180, others at 127.
					if ((!scale) || (GlobalState.tintAltHintIcon)) {
						paint.setColor(color);
						if (!custom)
							paint.setAlpha(127);
						else
							paint.setAlpha(180);
					}
					canvas.drawBitmap(icon, x, y, paint);
				}
			}
		}
	}
}
