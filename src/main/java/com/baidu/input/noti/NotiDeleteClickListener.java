/*
 * Handles the delete-confirmation dialog: on the positive button it removes the shown notification
 * from NotificationCache by its key and sends the host activity back to its list.
 */
package com.baidu.input.noti;

import android.content.DialogInterface;

import com.baidu.input_letv.ImeNotiCenterActivity;

class NotiDeleteClickListener implements DialogInterface.OnClickListener {
    final NotiDetailView detailView;

    NotiDeleteClickListener(NotiDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so cancel does nothing; the cast below requires
        // the detail view to sit in an ImeNotiCenterActivity.
        if(which == -1) {
            int index = NotificationCache.getInstance().indexOfKey(this.detailView.notiInfo.key);
            NotificationCache.getInstance().removeItem(index);
            ImeNotiCenterActivity activity = (ImeNotiCenterActivity)this.detailView.getContext();
            activity.showList();
        }

    }
}
