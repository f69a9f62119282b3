/*
 * OK-button listener of the network warning dialog: it dismisses the dialog and starts downloading
 * the same URL on the current non-Wi-Fi network.
 */
package com.baidu.browser.explorer.download;

import android.view.View;

import com.baidu.browser.explorer.frame.widget.BdPopDialog;

class RetryClickListener  implements View.OnClickListener {

    final BdPopDialog dialog;
    final String url;
    final BdDownLoadManager manager;

    RetryClickListener(BdDownLoadManager manager, BdPopDialog dialog,
            String url) {
        this.manager = manager;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        manager.startDownload(url);
    }

}
