/*
 * Shows a progress display titled with the app name and a linking label. Nothing is shown if the
 * activity is already finishing.
 */
package com.baidu.input_letv;

class NotiCenterProgressRunnable implements Runnable {
    NotiCenterProgressRunnable(ImeNotiCenterActivity activity) {
        notiCenterActivity = activity;
    }

    public void run() {
        if (!notiCenterActivity.isFinishing()) {
            notiCenterActivity.buildProgress(notiCenterActivity.getString(R.string.app_name), notiCenterActivity.getString(R.string.label_linking));
        }
    }
    
    final ImeNotiCenterActivity notiCenterActivity;
}
