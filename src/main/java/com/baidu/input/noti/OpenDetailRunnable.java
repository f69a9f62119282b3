/*
 * When run, asks the hosting ImeNotiCenterActivity, taken from the list view's context, to show
 * the detail of the captured entry's message.
 */
package com.baidu.input.noti;

import com.baidu.input_letv.ImeNotiCenterActivity;

class OpenDetailRunnable implements Runnable {
    final NotiListView owner;
    final NotiItem entry;

    OpenDetailRunnable(NotiListView owner, NotiItem entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public void run() {
        ((ImeNotiCenterActivity) owner.getContext()).showDetail(
                entry.message);
    }
}
