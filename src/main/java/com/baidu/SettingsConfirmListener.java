/*
 * Positive-button handler for the settings tip. It shows a progress dialog with the text given at
 * construction, closes the tip, and after one second runs SettingsResultTask, which reads the
 * outcome and shows it as a toast.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

class SettingsConfirmListener
implements DialogInterface.OnClickListener {
    final LoginGuideView owner;
    final String progressText;
    final Context appContext;

    SettingsConfirmListener(LoginGuideView loginGuideView, String progressText, Context appContext) {
        this.owner = loginGuideView;
        this.progressText = progressText;
        this.appContext = appContext;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface == null) {
            return;
        }
        this.owner.showProgress(this.progressText);
        dialogInterface.dismiss();
        new Handler().postDelayed(new SettingsResultTask(this), 1000L);
    }

}
