/*
 * Runnable whose run resets the stored ExpandableLayoutItem's animating flag to false, with
 * nothing else changed.
 */
package com.baidu.input.ime.front.expandable;

class ClearItemBusyTaskAlt implements Runnable {
	final ExpandableLayoutItem item;

	ClearItemBusyTaskAlt(ExpandableLayoutItem ExpandableLayoutItem) {
		item = ExpandableLayoutItem;
	}


	public void run() {
		item.animating = false;
	}
}
