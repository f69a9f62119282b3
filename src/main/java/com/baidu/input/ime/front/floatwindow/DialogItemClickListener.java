/*
 * Runs the chosen shortcut option of the banner's symbol data when a dialog item is picked, then
 * dismisses the dialog.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.DialogInterface;

class DialogItemClickListener implements DialogInterface.OnClickListener {
    final FloatBannerClickListener owner;
    final int len;

    DialogItemClickListener(FloatBannerClickListener caller, int total) {
        owner = caller;
        len = total;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes at or beyond len run nothing; the dialog is dismissed after the check either
        // way.
        if (which < len) {
            owner.bannerView.symbolData.getShortcutOptions()[which].execute(owner.bannerView.mContext,
                    owner.bannerView.symbolData);
        }
        dialog.dismiss();
    }
}
