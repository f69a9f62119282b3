/*
 * Runnable that passes the listener's item and position to its callback's onItemOpened when run.
 */
package com.baidu.input.ime.front.expandable;

class ItemShowRunnable implements Runnable {
	final ItemAnimationListener listener;

	ItemShowRunnable(ItemAnimationListener listener) {
		this.listener = listener;
	}
	public void run() {
		this.listener.callback.onItemOpened(this.listener.item,this.listener.position);
	}
}
