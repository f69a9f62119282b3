/*
 * Button listener that closes the download dialog and reports the declined download URL to an
 * optional DownloadCallback.
 */
package com.baidu.browser.explorer.download;

import android.view.View;

import com.baidu.browser.explorer.frame.widget.BdPopDialog;

class CallbackClickListener implements View.OnClickListener {

    final BdPopDialog dialog;
    final DownloadCallback callback;
    final String url;
    final BdDownLoadManager manager;


    CallbackClickListener(BdDownLoadManager manager, BdPopDialog dialog, DownloadCallback downloadCallback, String url) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = downloadCallback;
        this.url = url;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With a null callback the click only closes the dialog.
        if (callback != null) {
            callback.onDownloadDismissed(url);
        }
    }

}
