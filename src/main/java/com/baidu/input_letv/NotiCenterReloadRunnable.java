/*
 * Ends the progress display and loads the notification view only while the activity's hasLoaded
 * flag is false. Nothing runs once the activity is finishing.
 */
package com.baidu.input_letv;

class NotiCenterReloadRunnable implements Runnable {
    NotiCenterReloadRunnable(ImeNotiCenterActivity activity) {
        notiCenterActivity = activity;
    }

    public void run() {
        if (!notiCenterActivity.isFinishing()) {
            notiCenterActivity.dismissProgress();
            if (!notiCenterActivity.hasLoaded) {
                notiCenterActivity.notiView.load();
            }
        }
    }
    
    final ImeNotiCenterActivity notiCenterActivity;
}
