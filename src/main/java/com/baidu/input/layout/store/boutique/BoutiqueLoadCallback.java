/*
 * Connects the list's bottom-load and footer events to the list. Opening clears the error flag,
 * sets footer status 2 and requests the next page. Closing and visibility changes only set footer
 * status 3, or 1 and 0.
 */
package com.baidu.input.layout.store.boutique;

import com.baidu.input.layout.widget.GalleryListener;

class BoutiqueLoadCallback implements GalleryListener {
	
	final BoutiqueListView owner;
	
	BoutiqueLoadCallback(BoutiqueListView container) {
		owner = container;
	}

	@Override
	public void onOpen() {
		owner.listView.setHasError(false);
		owner.footerView.setStatus(2);
		owner.loadNextPage();		
	}

	@Override
	public void onClose() {
		owner.footerView.setStatus(3);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		owner.footerView.setStatus(
				visible? 1 : 0);
	}

}
