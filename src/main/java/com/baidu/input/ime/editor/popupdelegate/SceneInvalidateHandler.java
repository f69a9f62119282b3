/*
 * Maintains the static ScenePopupDelegate.sceneShown flag. Message 2 sets it and asks the
 * candidate view to redraw through postInvalidate. Message 3 clears it without a redraw. All other
 * codes are ignored.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.GlobalState;

class SceneInvalidateHandler extends Handler {
    final ScenePopupDelegate delegate;

    SceneInvalidateHandler(ScenePopupDelegate delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 2:
                ScenePopupDelegate.sceneShown = true;
                GlobalState.imeService.candView.postInvalidate();
                break;
            case 3:
                ScenePopupDelegate.sceneShown = false;
                break;
            default:
                break;
        }
    }
}
