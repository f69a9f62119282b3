/*
 * Describes the candidate word grid: key size, offset, margins, column and row counts, three
 * units, an align mode and two label lists. Each new instance starts as a copy of the current
 * skin's wordLayer. readField then overrides fields from tagged payloads. fromConfig instead
 * derives the sizes from screen state and global settings. scale resizes the pixel fields
 * afterwards.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.UnsupportedEncodingException;

public final class KeyboardStyle extends FieldParser {
	public int[] keySize = new int[2];
	public int[] offsetPair = new int[2];

	/**
	 * Four values. scale treats indices 0 and 2 as horizontal and indices 1 and 3 as vertical.
	 */
	public int[] margins = new int[4];
	public String[] primaryLabels = null;
	public String[] secondaryLabels = null;
	public int columnCount = 0;
	public int rowCount = 0;
	public int gapSize = 0;
	public short widthUnit;
	public short heightUnit;
	public short spacingUnit;
	public byte alignMode;

	public KeyboardStyle() {
		if (CandSkin.current != null) {
			KeyboardStyle keyboardStyle = CandSkin.current.wordLayer;
			if (keyboardStyle != null) {
				widthUnit = keyboardStyle.widthUnit;
				heightUnit = keyboardStyle.heightUnit;
				spacingUnit = keyboardStyle.spacingUnit;

				if (keyboardStyle.keySize != null) {
					keySize[0] = keyboardStyle.keySize[0];
					keySize[1] = keyboardStyle.keySize[1];
				}

				if (keyboardStyle.offsetPair != null) {
					offsetPair[0] = keyboardStyle.offsetPair[0];
					offsetPair[1] = keyboardStyle.offsetPair[1];
				}
				// The label arrays are shared with the template by reference, unlike the int
				// arrays above, which are copied element by element.
				primaryLabels = keyboardStyle.primaryLabels;
				secondaryLabels = keyboardStyle.secondaryLabels;

				columnCount = keyboardStyle.columnCount;
				rowCount = keyboardStyle.rowCount;
				gapSize = keyboardStyle.gapSize;

				if (keyboardStyle.margins != null) {
					margins[0] = keyboardStyle.margins[0];
					margins[1] = keyboardStyle.margins[1];
					margins[2] = keyboardStyle.margins[2];
					margins[3] = keyboardStyle.margins[3];
				}
				alignMode = keyboardStyle.alignMode;
			}
		}
	}

	/**
	 * Multiplies horizontal values by scaleW and vertical values by scaleH, truncating toward
	 * zero. A factor of zero or less counts as 1. The offset is added to offsetPair[0] only, after
	 * scaling: offsetPair[0]=10, scaleW=1.5 and offset=4 give 19. Each call compounds on the
	 * previous one.
	 */
	public final void scale(float scaleW, float scaleH, int offset) {
		if (scaleW <= 0.0F) {
			scaleW = 1.0F;
		}
		if (scaleH <= 0.0F) {
			scaleH = 1.0F;
		}
		offsetPair[0] = ((int) (offsetPair[0] * scaleW));
		offsetPair[0] += offset;
		offsetPair[1] = ((int) (offsetPair[1] * scaleH));
		keySize[0] = ((int) (keySize[0] * scaleW));
		keySize[1] = ((int) (keySize[1] * scaleH));
		margins[0] = ((int) (margins[0] * scaleW));
		margins[1] = ((int) (margins[1] * scaleH));
		margins[2] = ((int) (margins[2] * scaleW));
		margins[3] = ((int) (margins[3] * scaleH));
	}

	public final void readField(int tag, byte[] buf, int length) {
		String str = "";
		switch (tag) {
		case 52:
			heightUnit = ((short) readInt(buf, length));
			break;
		case 6:
			widthUnit = ((short) readInt(buf, length));
			break;
		case 7:
			spacingUnit = ((short) readInt(buf, length));
			break;
		case 4:
			alignMode = ((byte) readInt(buf, length));
			// Mode 3 read from skin data is stored as 2, so parsed styles never keep 3. fromConfig
			// can still set 3.
			if (alignMode == 3)
				alignMode = 2;
			break;
		case 10:
			// Tags 10, 11 and 42 replace whole arrays, dropping the copied defaults.
			keySize = readIntArray(buf, length, 2);
			break;
		case 11:
			offsetPair = readIntArray(buf, length, 2);
			break;
		case 42:
			margins = readIntArray(buf, length, 4);
			break;
		case 14:
			columnCount = readInt(buf, length);
			break;
		case 15:
			rowCount = readInt(buf, length);
			break;
		case 56:
			gapSize = readInt(buf, length);
			break;
		case 13:
			str = "";
			// The whole payload is decoded as UTF-8 and split by parseStringList. If decoding
			// throws, str stays empty.
			try {
				str = new String(buf, 0, length, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			primaryLabels = parseStringList(str);
			break;

		case 46:
			str = "";
			try {
				str = new String(buf, 0, length, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			secondaryLabels = parseStringList(str);
			break;
		}
	}

	/**
	 * Starts from a template copy. It takes the three units from the config's keyboard layout when
	 * one is present, then derives margins and key sizes. Example: portrait with screenW 1080
	 * gives 5 columns of width 216. Key height is the truncated scaled text size plus fontOS: 30 *
	 * 1.5 + 6 = 51.
	 */
	public static final KeyboardStyle fromConfig(CandidateStyle configItem) {
		KeyboardStyle keyboardStyle = new KeyboardStyle();
		if ((configItem != null) && (configItem.keyboard != null)) {
			LayoutMetrics measure = configItem.keyboard.getLayout();
			if (measure != null) {
				keyboardStyle.widthUnit = measure.boardStyleId;
				keyboardStyle.heightUnit = measure.textStyleId;
				keyboardStyle.spacingUnit = measure.cellStyleId;
			}
		}

		// Top and bottom margins both become fontOS. Left and right keep whatever the constructor
		// copied.
		keyboardStyle.margins[1] = GlobalState.fontOS;
		keyboardStyle.margins[3] = keyboardStyle.margins[1];
		float textSize = KeyboardSettings.candidateTextSize * GlobalState.selfScale;
		if (GlobalState.isPortrait)
			keyboardStyle.columnCount = 5;
		else {
			keyboardStyle.columnCount = 8;
		}
		keyboardStyle.keySize[0] = (GlobalState.screenW / keyboardStyle.columnCount);
		keyboardStyle.keySize[1] = ((int) textSize + GlobalState.fontOS);

		// hardkeyMode 1 selects align mode 2. Any other value selects 3.
		if (GlobalState.hardkeyMode == 1)
			keyboardStyle.alignMode = 2;
		else {
			keyboardStyle.alignMode = 3;
		}
		return keyboardStyle;
	}
}
