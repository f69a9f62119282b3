/*
 * Ends the progress display and reloads the notification view. A toast is shown first when
 * resultCode is 0.
 */
package com.baidu.input_letv;

import android.widget.Toast;

import com.baidu.input.pub.ResourceStrings;

class NotiCenterLoadRunnable implements Runnable {
    NotiCenterLoadRunnable(ImeNotiCenterActivity activity, int resultCode) {
        notiCenterActivity = activity;
        this.resultCode = resultCode;
    }

    public void run() {
        // Skips all work once the activity is finishing.
        if (!notiCenterActivity.isFinishing()) {
            notiCenterActivity.dismissProgress();
            if (resultCode == 0) {
                // The toast text is entry 10 of a shared string table. Any nonzero resultCode
                // skips the toast but still loads the view.
                Toast.makeText(notiCenterActivity, ResourceStrings.pathNames[10], Toast.LENGTH_SHORT).show();
            }
            notiCenterActivity.notiView.load();
        }
    }
    
    final ImeNotiCenterActivity notiCenterActivity;
    final int resultCode;

}
