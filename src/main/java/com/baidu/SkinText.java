/*
 * Holds the space layer's text settings: an offset, two units, a pivot, title and subtitle
 * strings, and up to 22 labels. A new instance copies the current skin's spaceLayer as defaults.
 * readField then overrides fields from tagged binary payloads, with tags 126 to 147 each filling
 * one label slot through setLabel.
 */
package com.baidu;

public final class SkinText extends FieldParser {
	public int[] offsetXY;
	public short heightUnit;
	public short spacingUnit;
	public short pivotX;
	public short pivotY;
	public String titleText;
	public String subtitleText;
	public String[] labelArray;

	public SkinText() {
		if (CandSkin.current != null) {
			SkinText textItem = CandSkin.current.spaceLayer;
			if (textItem != null) {
				// offsetXY shares the template's array by reference, whereas labelArray gets its
				// own 22-slot copy.
				offsetXY = textItem.offsetXY;
				heightUnit = textItem.heightUnit;
				spacingUnit = textItem.spacingUnit;
				pivotX = textItem.pivotX;
				pivotY = textItem.pivotY;
				titleText = textItem.titleText;
				subtitleText = textItem.subtitleText;
				// Without template labels the array stays null until setLabel creates it.
				if (textItem.labelArray == null)
					return;
				labelArray = new String[22];
				// The template array must hold at least 22 entries. Arrays created by setLabel
				// always do.
				for (int i = 0; i < labelArray.length; i++)
					labelArray[i] = textItem.labelArray[i];
			}
		}
	}

	/**
	 * Ignores ids outside 0 to 21 and creates the array on first use. It stores the payload
	 * decoded with the platform default charset, and a repeated id replaces the earlier label.
	 */
	private void setLabel(byte id, byte[] buffer, int length) {
		if ((id < 0) || (id >= 22)) {
			return;
		}
		if (labelArray == null) {
			labelArray = new String[22];
		}
		labelArray[id] = new String(buffer, 0, length);
	}
	
	public final void readField(int field, byte[] buffer, int length) {
		switch (field) {
		case 52:
			heightUnit = ((short) readInt(buffer, length));
			break;
		case 7:
			spacingUnit = ((short) readInt(buffer, length));
			break;
		case 39:
			// Text tags here use the platform default charset, not the UTF-8 used in
			// KeyboardStyle.
			subtitleText = new String(buffer, 0, length);
			break;
		case 62:
			titleText = new String(buffer, 0, length);
			break;
		case 79:
			pivotX = ((short) readInt(buffer, length));
			break;
		case 80:
			pivotY = ((short) readInt(buffer, length));
			break;
		case 69:
			offsetXY = readIntArray(buffer, length, 2);
			break;
		case 126:
			// Tag 126 + n fills label n, for n from 0 to 21.
			setLabel((byte) 0, buffer, length);
			break;
		case 127:
			setLabel((byte) 1, buffer, length);
			break;
		case 128:
			setLabel((byte) 2, buffer, length);
			break;
		case 129:
			setLabel((byte) 3, buffer, length);
			break;
		case 130:
			setLabel((byte) 4, buffer, length);
			break;
		case 131:
			setLabel((byte) 5, buffer, length);
			break;
		case 132:
			setLabel((byte) 6, buffer, length);
			break;
		case 133:
			setLabel((byte) 7, buffer, length);
			break;
		case 134:
			setLabel((byte) 8, buffer, length);
			break;
		case 135:
			setLabel((byte) 9, buffer, length);
			break;
		case 136:
			setLabel((byte) 10, buffer, length);
			break;
		case 137:
			setLabel((byte) 11, buffer, length);
			break;
		case 138:
			setLabel((byte) 12, buffer, length);
			break;
		case 139:
			setLabel((byte) 13, buffer, length);
			break;
		case 140:
			setLabel((byte) 14, buffer, length);
			break;
		case 141:
			setLabel((byte) 15, buffer, length);
			break;
		case 142:
			setLabel((byte) 16, buffer, length);
			break;
		case 143:
			setLabel((byte) 17, buffer, length);
			break;
		case 144:
			setLabel((byte) 18, buffer, length);
			break;
		case 145:
			setLabel((byte) 19, buffer, length);
			break;
		case 146:
			setLabel((byte) 20, buffer, length);
			break;
		case 147:
			setLabel((byte) 21, buffer, length);
		}
	}
}
