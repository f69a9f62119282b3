/*
 * Handles the confirm button of the quit dialog: it dismisses and clears GlobalState.dialog, then
 * calls finishModule, which cancels the JS callback and finishes the hosting Activity.
 */
package com.baidu.input.ime.event;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class EventQuitConfirmListener implements DialogInterface.OnClickListener {
    final EventWebView activity;

    EventQuitConfirmListener(EventWebView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GlobalState.dialog.dismiss();
        GlobalState.dialog = null;
        activity.finishModule();
    }
}
