/*
 * Runnable that, whenever it runs, sets the held ExpandableLayoutItem's animating flag back to
 * false.
 */
package com.baidu.input.ime.front.expandable;

class ClearItemBusyTask implements Runnable {
	final ExpandableLayoutItem item;

	ClearItemBusyTask(ExpandableLayoutItem ExpandableLayoutItem) {
		item = ExpandableLayoutItem;
	}

	public void run() {
		item.animating = false;
	}
}
