/*
 * Touch listener that acts only while the item is open. There it consumes the press, and on
 * release it collapses the item at once and records that the user closed it.
 */
package com.baidu.input.ime.front.expandable;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener{
	final ExpandableLayoutItem item;

	ItemTouchListener(ExpandableLayoutItem item) {
		this.item = item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(this.item.isOpened() && event.getAction() == MotionEvent.ACTION_UP) {
			this.item.hideNow();
			this.item.setCloseByUserOfData(true);

		}
		if(this.item.isOpened() && event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;//消耗按下事件
		}
		// A closed item consumes nothing, so its touches pass on to other handlers.
		return false;
	}
};
