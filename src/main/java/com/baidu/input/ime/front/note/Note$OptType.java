/*
 * Operation state of a note, each constant carrying an int code used when it is written to a
 * Parcel.
 */
package com.baidu.input.ime.front.note;

/**
 * 数据操作类型
 *
 */
public enum Note$OptType {
	OPT_NONE(0), OPT_INSERTED(1), OPT_UPDATED(2), OPT_DELETED(3);

	public static Note$OptType fromCode(int code) {
		for (Note$OptType type : Note$OptType.values()) {
			if (type.getCode() == code)
				return type;
		}
		// Codes with no matching constant give null rather than OPT_NONE.
		return null;
	}

	private int opt;

	private Note$OptType(int opt) {
		this.opt = opt;
	}

	public int getCode() {
		return opt;
	}
}
