/*
 * Runnable whose run resets the stored ExpandableLayout's animating flag to false, with nothing
 * else changed.
 */
package com.baidu.input.ime.front.expandable;

class ClearLayoutBusyTaskAlt implements Runnable {
	final ExpandableLayout layout;

	ClearLayoutBusyTaskAlt(ExpandableLayout ExpandableLayout) {
		layout = ExpandableLayout;
	}

	public void run() {
		layout.animating = false;
	}
}
