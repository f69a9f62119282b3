/*
 * Delayed task that asks the hotspot's float manager to recheck, bringing back a hotspot hidden by
 * a tap.
 */
package com.baidu.input.ime.front.floatwindow;

class HideFloatRunnable implements Runnable {
	
	final HotspotTouchListener owner;
	
	HideFloatRunnable (HotspotTouchListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hotspotView.floatManager.recheck();
	}
	
}
