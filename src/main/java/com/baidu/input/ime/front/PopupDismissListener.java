/*
 * Popup dismiss listener that also dismisses the list view's more popup if it is still showing, so
 * closing one popup closes that one as well.
 */
package com.baidu.input.ime.front;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AbsExpandableListView listView;

	PopupDismissListener(AbsExpandableListView expandableListView) {
		listView = expandableListView;
	}

	@Override
	public void onDismiss() {
		if (listView.morePopup != null && listView.morePopup.isShowing()) {
			listView.morePopup.dismiss();
		}
	}
}
