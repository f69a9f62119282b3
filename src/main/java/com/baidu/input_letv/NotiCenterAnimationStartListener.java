/*
 * Pauses the notification center's item animator when an animation starts. It does nothing if no
 * animator exists.
 */
package com.baidu.input_letv;

import android.view.animation.Animation;

final class NotiCenterAnimationStartListener extends FetchCallback {

    NotiCenterAnimationStartListener(ImeNotiCenterActivity activity) {
        notiCenterActivity = activity;
    }

    public void onAnimationStart(Animation animation) {
        if (notiCenterActivity.itemAnimator != null) {
            notiCenterActivity.itemAnimator.pause();
        }
    }

    final ImeNotiCenterActivity notiCenterActivity;
}
