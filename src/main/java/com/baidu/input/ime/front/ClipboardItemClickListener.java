/*
 * Runs the clipboard action picked from a list popup, then closes the list view's more popup. The
 * position indexes into items, each cast to ContextListener and given the list view's context and
 * the tag held in the shared ExpandableViewHolder, which must be set before the popup opens.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.input.ime.front.clipboard.ContextListener;

import java.util.List;

class ClipboardItemClickListener implements AdapterView.OnItemClickListener {
	final AbsExpandableListView listView;
	final List items;
	final ExpandableViewHolder popupPolder;

	ClipboardItemClickListener(AbsExpandableListView listView, List items,
			ExpandableViewHolder tag) {
		this.listView = listView;
		this.items = items;
		this.popupPolder = tag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null list or an out-of-range position skips the action, but the popup is still
		// dismissed below.
		if (items != null && position < items.size()) {
			ContextListener action = (ContextListener) items.get(position);
			action.onChanged(listView.mContext, popupPolder.tag);
		}
		if (listView.morePopup != null && listView.morePopup.isShowing()) {
			listView.morePopup.dismiss();
		}
	}
}
