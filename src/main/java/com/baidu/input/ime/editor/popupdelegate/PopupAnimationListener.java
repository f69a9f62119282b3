/*
 * Animation listener for a QuickPastePopup that acts only when the animation ends: it hides the
 * owner's container with GONE and then calls dismiss(true). The start and repeat callbacks do
 * nothing.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.view.View;
import android.view.animation.Animation;

// Animation listener
class PopupAnimationListener implements Animation.AnimationListener {
    final QuickPastePopup owner;

    PopupAnimationListener(QuickPastePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        this.owner.container.setVisibility(View.GONE);
        this.owner.dismiss(true);
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }
}
