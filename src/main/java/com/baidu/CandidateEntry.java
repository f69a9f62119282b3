package com.baidu;

import java.io.UnsupportedEncodingException;

/**
 * One item of a candidate bar layout: where it stands, its key code or text, its background and
 * icon styles, and the item it links to in the second table.
 */
public final class CandidateEntry extends FieldParser {
	public int[] position = new int[2];
	public int[] size = new int[2];
	public int anchor;
	public int code;
	public String text;
	public int bgStyleId;
	public int iconStyleId;
	public int flagsValue;
	public boolean isLinked;
	private short linkId;

	public final void readField(int tag, byte[] data, int length) {
		switch (tag) {
		case 4:
			anchor = readInt(data, length);
			break;
		case 6:
			bgStyleId = readInt(data, length);
			break;
		case 7:
			iconStyleId = readInt(data, length);
			break;
		case 9:
			flagsValue = readInt(data, length);
			break;
		case 10:
			size = readIntArray(data, length, 2);
			break;
		case 11:
			position = readIntArray(data, length, 2);
			break;
		case 17:
			code = readInt(data, length);
			break;
		case 24:
			linkId = (short) readInt(data, length);
			break;
		case 93:
			try {
				text = new String(data, 0, length, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			break;
		}
	}

	/** Runs after parsing: an item links to the second table when it names an entry there. */
	public final void init() {
		isLinked = linkId > 0;
	}

	public final short getLinkId() {
		return linkId;
	}

	/** An item with no key code and no text does nothing when touched. */
	public final boolean isEnabled() {
		return code != 0 || text != null;
	}
}
