/*
 * Message handler for a ScenePopupDelegate, bound to the looper of the thread that creates it.
 * Message 0 fades in the scene label at most once per delegate. Message 5 dismisses the editor.
 * Other codes are ignored.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class SceneAnimHandler extends Handler {
    final ScenePopupDelegate delegate;

    SceneAnimHandler(ScenePopupDelegate delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // show the scene label once
            case 0:
                // animStarted stops a second message 0 from restarting the fade.
                if (!this.delegate.animStarted) {
                    this.delegate.animStarted = true;
                    Animation animation = AnimationUtils.loadAnimation(
                            GlobalState.imeService.getApplicationContext(),
                            R.anim.scene_explicit);
                    // Fill-after keeps the label at the animation's final state once it ends.
                    animation.setFillAfter(true);
                    // layoutPopup leaves the view GONE, so it must be made visible before the
                    // animation can show.
                    this.delegate.sceneView.setVisibility(View.VISIBLE);
                    this.delegate.sceneView.startAnimation(animation);
                }
                break;
            case 5:
                this.delegate.editor.dismiss();
                break;
        }
    }
}
