/*
 * On dismissal of the banner's dialog, hides the banner, dismisses the held AlertDialog if it
 * still reports showing, and resumes the input tip that DialogShowListener suspends on show.
 */
package com.baidu.input.ime.front.floatwindow;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FloatBannerView banner;
    final AlertDialog dialog;

    DialogDismissListener(FloatBannerView caller, AlertDialog lia) {
        banner = caller;
        dialog = lia;
    }

    @Override
    public void onDismiss(DialogInterface dia) {
        banner.config.hideBanner();
        // The guard skips a second dismiss when the held dialog is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        GlobalState.imeService.controller.inputTip.resume();
    }
}
