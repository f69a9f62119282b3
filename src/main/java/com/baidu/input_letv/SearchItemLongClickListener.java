/*
 * On a long press of a history row, opens a dialog that offers to delete that entry. Rows of other
 * view types get no dialog.
 */
package com.baidu.input_letv;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.input.noti.UpdateNotiHelper;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ImeSearchActivity searchActivity;

    SearchItemLongClickListener(ImeSearchActivity activity) {
        searchActivity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // View type 0 marks a deletable row. The item becomes text through String.valueOf, so a
        // null item gives the text "null".
        if (searchActivity.adapter.getItemViewType(position) == 0) {
            final String itemText = String.valueOf(searchActivity.adapter.getItem(position));
    
            SearchDeleteConfirmListener deleteConfirm = new SearchDeleteConfirmListener(this, itemText);
            SearchDeleteCancelListener deleteCancel = new SearchDeleteCancelListener(this);
            UpdateNotiHelper.showDialog(searchActivity, R.drawable.noti, searchActivity.getString(R.string.delete_history), itemText, R.string.delete, 
                                            deleteConfirm, R.string.bt_cancel, deleteCancel);
        }
        // Returns true for every row, so the long press is marked as handled even when no dialog
        // opens.
        return true;
    }
}
