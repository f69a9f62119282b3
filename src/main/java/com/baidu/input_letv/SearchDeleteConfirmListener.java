/*
 * Removes the history entry whose name matches itemText. It uses the history store obtained for
 * the outer listener's search activity.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

import com.baidu.HistoryStore;

class SearchDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    
    final SearchItemLongClickListener outerListener;
    final String itemText;

    SearchDeleteConfirmListener(SearchItemLongClickListener outerListener, String itemText) {
        this.outerListener = outerListener;
        this.itemText = itemText;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The text was captured when the dialog was built, so later changes to the list do not
        // change which name is removed.
        HistoryStore.getInstance(outerListener.searchActivity).removeByName(itemText);
    }
}
