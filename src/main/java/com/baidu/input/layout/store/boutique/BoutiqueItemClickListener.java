package com.baidu.input.layout.store.boutique;

import android.view.View;
import android.widget.AdapterView;

class BoutiqueItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final BoutiqueListView owner;
	final boolean hasHeaderOffset;
	
	/**
	 * listener that accounts for the banner header row
	 * @param bannerInitialized - true when the banner is empty and no header row is shown
	 */
	BoutiqueItemClickListener(BoutiqueListView container, boolean bannerInitialized) {
		owner = container;
		hasHeaderOffset = bannerInitialized;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		if (!hasHeaderOffset) {
			if (position == 0) { 
				return;
			}
			owner.showDetail(position - 1);
		} else {
			owner.showDetail(position);
		}
	}
}
