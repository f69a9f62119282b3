/*
 * Reloads the word list through the owner of the given RetryClickListener.
 */
package com.baidu.input.layout.ciku;

class RefreshRunnable implements Runnable {
	final RetryClickListener holder;

	RefreshRunnable(RetryClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.owner.loadData();
	}
}
