/*
 * Hands the stored notification item to the item animator when an animation ends. If setNotiItem
 * was never called, the animator receives null.
 */
package com.baidu.input_letv;

import android.view.animation.Animation;

import com.baidu.input.noti.NotiMessage;

final class NotiCenterAnimationEndListener extends FetchCallback {
    private NotiMessage notiItem;

    NotiCenterAnimationEndListener(ImeNotiCenterActivity activity) {
        notiCenterActivity = activity;
    }

    final void setNotiItem(NotiMessage item) {
        notiItem = item;
    }

    public void onAnimationEnd(Animation animation) {
        // Skipped while the activity is finishing or has no item animator.
        if (!notiCenterActivity.isFinishing() && notiCenterActivity.itemAnimator != null) {
            notiCenterActivity.itemAnimator.setInfo(notiItem);
        }
    }

    final ImeNotiCenterActivity notiCenterActivity;
}
