/*
 * Dismisses the dialog it is attached to and makes no change to the search history.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class SearchDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    
    final SearchItemLongClickListener outerListener;

    SearchDeleteCancelListener(SearchItemLongClickListener outerListener) {
        this.outerListener = outerListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
