/*
 * Item-click handler for an SPPref dialog: it closes the dialog first, then passes the clicked
 * position, given as which, to pref.select with the stored context.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项对话框点击响应：关闭对话框并应用所选项
 */
class SpPrefSelectListener implements DialogInterface.OnClickListener {
    final SPPref pref;

    final Context context;

    SpPrefSelectListener(SPPref pref, Context context) {
        this.pref = pref;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        pref.select(context, which);
    }
}
