/*
 * Listener for the Cancel button of the network warning dialog; it only dismisses the dialog.
 */
package com.baidu.browser.explorer.download;

import android.view.View;

import com.baidu.browser.explorer.frame.widget.BdPopDialog;

class CancelClickListener implements View.OnClickListener {

    final BdPopDialog dialog;
    final BdDownLoadManager manager;


    CancelClickListener(BdDownLoadManager manager, BdPopDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
