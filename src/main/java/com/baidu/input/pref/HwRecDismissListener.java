/*
 * Resumes the keyboard's input tip once the recognition-mode dialog closes, undoing the suspend
 * done before it was shown.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

final class HwRecDismissListener implements DialogInterface.OnDismissListener {

    public void onDismiss(DialogInterface dialog) {
        GlobalState.imeService.controller.inputTip.resume();
    }
}
