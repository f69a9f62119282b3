/*
 * Interns up to eleven non-blank strings and hands out byte indexes for them. indexOfOrAdd returns
 * the index of an equal stored string or appends a new one at count. clean drops the array, and
 * the next add recreates it.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public class StringIndex {
	private byte count;
	private String[] items;

	public StringIndex() {
		ensureItems();
	}

	private void ensureItems() {
		if (items == null)
			items = new String[11];
	}

	public byte indexOfOrAdd(String itemName) {
		byte index = -1;
		// Null, empty or whitespace-only names return -1 and are never stored.
		if ((itemName == null) || (itemName.trim().equals("")))
			return index;
		if ((items != null) && (items.length > 0)) {
			int i = 0;
			do {
				if (i >= items.length)
					break;
				// Matching is exact and does not trim, so " a" and "a" get different indexes.
				if ((items[i] == null) || (!items[i].equals(itemName))) {
					i = (byte) (i + 1);
				} else {
					index = (byte) i;

					return index;
				}
			} while (true);
		}
		ensureItems();

		// A pending skin reset clears resource category 3 before the next new entry is stored,
		// then lowers the flag so this happens once.
		if (GlobalState.settings.skinConfig.pendingReset) {
			CandSkin.resources.resetCategory(3);
			GlobalState.settings.skinConfig.pendingReset = false;
		}
		// Precondition: fewer than eleven distinct names, since count indexes the eleven-slot
		// array directly.
		items[count] = new String(itemName);
		index = count;
		count = (byte) (count + 1);
		return index;
	}

	public byte getCount() {
		return this.count;
	}

	/**
	 * Returns the live array, including null slots. It is null after clean until the next add.
	 */
	public String[] getItems() {
		return this.items;
	}

	/**
	 * Precondition: items must not be null, so call clean at most once between adds.
	 */
	public void clean() {
		if (this.items.length > 0) {
			int i = 0;
			while (i < this.items.length) {
				this.items[i] = null;
				i = (byte) (i + 1);
			}
		}
		this.items = null;
		this.count = 0;
	}
}
