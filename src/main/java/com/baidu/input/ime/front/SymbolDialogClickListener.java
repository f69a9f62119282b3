/*
 * Runs the shortcut option at the clicked index of the symbol data, passing the list view's
 * context and the data, then dismisses the dialog.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.recognition.SymbolData;

class SymbolDialogClickListener implements DialogInterface.OnClickListener {
	final AbsExpandableListView listView;
	final SymbolData symbolData;

	SymbolDialogClickListener(AbsExpandableListView expandableListView,
			 SymbolData symbolData) {
		listView = expandableListView;
		this.symbolData = symbolData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which must be a valid index into getShortcutOptions(), so the dialog's items must be
		// listed in the same order.
		symbolData.getShortcutOptions()[which].execute(listView.mContext, symbolData);
		dialog.dismiss();
	}
}
