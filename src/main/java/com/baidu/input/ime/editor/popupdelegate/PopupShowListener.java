package com.baidu.input.ime.editor.popupdelegate;

import android.view.animation.Animation;

/**
 * Once the quick-paste popup has slid in, it hides itself after 5000 ms unless refreshed.
 */
class PopupShowListener implements Animation.AnimationListener {
    final QuickPastePopup owner;

    PopupShowListener(QuickPastePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        this.owner.container.removeCallbacks(this.owner.hideRunnable);
        this.owner.container.postDelayed(this.owner.hideRunnable, 5000);
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }
}
