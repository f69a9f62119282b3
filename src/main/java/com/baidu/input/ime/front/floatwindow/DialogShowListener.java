/*
 * Suspends the IME controller's input tip when the banner's dialog appears; DialogDismissListener
 * resumes it when the dialog is dismissed.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class DialogShowListener implements DialogInterface.OnShowListener {
    final FloatBannerView banner;

    DialogShowListener(FloatBannerView caller) {
        banner = caller;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        GlobalState.imeService.controller.inputTip.suspend();
    }
}
