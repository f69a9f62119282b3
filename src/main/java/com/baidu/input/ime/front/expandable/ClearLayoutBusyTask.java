/*
 * Runnable that, whenever it runs, sets the held ExpandableLayout's animating flag back to false.
 */
package com.baidu.input.ime.front.expandable;

class ClearLayoutBusyTask implements Runnable {
	final ExpandableLayout layout;

	ClearLayoutBusyTask(ExpandableLayout ExpandableLayout) {
		layout = ExpandableLayout;
	}
	@Override
	public void run() {
		layout.animating = false;
	}
}
