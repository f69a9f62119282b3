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
		// Deletes all selected notes in one call; an empty selection does nothing.
		if (listView.selectedNotes.size() > 0) {
			listView.noteManager.delete(listView.toArray(listView.selectedNotes));
		}
	}
}
