/*
 * Forwards the detail popup's dismissal to the owning list's detail view.
 */
package com.baidu.input.layout.store.boutique;

import android.widget.PopupWindow;

class BoutiqueDismissListener implements PopupWindow.OnDismissListener {
	
	final BoutiqueListView owner;
	
	BoutiqueDismissListener(BoutiqueListView container) {
		owner = container;
	}
	
	@Override
	public void onDismiss() {
		owner.detailView.onDismiss();	
	}

}
