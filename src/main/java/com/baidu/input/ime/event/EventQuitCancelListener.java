/*
 * Handles the cancel button of the quit dialog by dismissing the dialog kept in GlobalState.dialog
 * and clearing that field, leaving the view open; it does nothing if no dialog is stored.
 */
package com.baidu.input.ime.event;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class EventQuitCancelListener implements DialogInterface.OnClickListener {
    final EventWebView activity;

    EventQuitCancelListener(EventWebView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (GlobalState.dialog != null) {
            GlobalState.dialog.dismiss();
            GlobalState.dialog = null;
        }
    }
}
