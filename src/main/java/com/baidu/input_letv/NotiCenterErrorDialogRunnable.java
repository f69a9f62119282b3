/*
 * Ends the progress display and, for error codes -2 and -3, shows a network error dialog on the
 * notification center activity. Other codes only end the progress display.
 */
package com.baidu.input_letv;

import android.app.AlertDialog;

class NotiCenterErrorDialogRunnable implements Runnable {
    NotiCenterErrorDialogRunnable(ImeNotiCenterActivity activity, int errorCode) {
        notiCenterActivity = activity;
        this.errorCode = errorCode;
    }

    public void run() {
        // Nothing runs once the activity is finishing, so no dialog is built for a closing window.
        if (!notiCenterActivity.isFinishing()) {
            notiCenterActivity.dismissProgress();
            if (errorCode == -2 || errorCode == -3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(notiCenterActivity);
                builder.setMessage(notiCenterActivity.getString(R.string.network_err));
                builder.setNeutralButton(R.string.bt_confirm, null);
                // Not cancelable, so the dialog closes only through its confirm button. That
                // button's listener is null, so the click just dismisses the dialog.
                builder.setCancelable(false);
                notiCenterActivity.errorDialog = builder.create();
                notiCenterActivity.errorDialog.show();
            }
        }
    }
    
    final ImeNotiCenterActivity notiCenterActivity;
    final int errorCode;
}
