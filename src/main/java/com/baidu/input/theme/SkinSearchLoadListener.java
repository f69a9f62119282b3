/*
 * Turns the grid's bottom-load events into footer states and paging. Opening clears the grid's
 * error flag, sets footer status 2 and asks the owner page for the next search page through
 * reloadSearch. Closing sets status 3, and a visibility change sets status 1 or 0 and shows or
 * hides the footer.
 */
package com.baidu.input.theme;

import android.view.View;

import com.baidu.input.layout.widget.GalleryListener;

class SkinSearchLoadListener implements GalleryListener {
	final SkinSearchPage owner;
	
	SkinSearchLoadListener(SkinSearchPage owner) {
		this.owner = owner;
	}

	@Override
	public void onOpen() {
		owner.gridView.setHasError(false);
		owner.footerView.setStatus(2);
		owner.reloadSearch();
	}

	@Override
	public void onClose() {
		owner.footerView.setStatus(3);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		owner.footerView.setStatus(visible ? 1 : 0);
		if(visible){
			owner.footerView.setVisibility(View.VISIBLE);
		}else{
			owner.footerView.setVisibility(View.INVISIBLE);
		}
	}
}
