/*
 * Dialog click listener that passes every note currently selected in the list view to the data
 * manager for deletion; an empty selection deletes nothing.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DeleteNotesDialogListener implements DialogInterface.OnClickListener {
	final AbsExpandableListView listView;

	DeleteNotesDialogListener(
			AbsExpandableListView expandableListView) {
		listView = expandableListView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listView.selectedItems.size() > 0) {
			listView.dataManager.delete(listView.toArray(listView.selectedItems));
		}
	}
}
