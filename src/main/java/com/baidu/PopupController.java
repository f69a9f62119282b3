/*
 * Acts on the single IME service held in GlobalState. dismissPopups closes the editor popup when
 * it is showing, tells the input view's controller to finish pending work while the current key
 * mask is non-zero, then shows the cloud popup. refreshViews re-runs the handwrite query with that
 * mask, then hides the cloud popup. GlobalState.imeService is used without a null check.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public class PopupController {

    public void dismissPopups() {
        if (GlobalState.editorPopup != null
                && GlobalState.editorPopup.isShowing()) {
            GlobalState.editorPopup.dismiss();
        }

        // A mask of 0 skips the pending step. inputView is dereferenced whenever the mask is
        // non-zero.
        if (GlobalState.imeService.controller != null
                && GlobalState.imeService.controller.currentKey.mask != 0) {
            if (GlobalState.imeService.inputView.imeController != null) {
                GlobalState.imeService.inputView.imeController.finishPending();
            }
        }

        if (GlobalState.imeService.controller != null) {
            GlobalState.imeService.controller.showCloudPopup();
        }
    }

    public void refreshViews() {
        if (GlobalState.imeService.controller != null
                && GlobalState.imeService.controller.currentKey.mask != 0) {
            if (GlobalState.imeService.inputView.imeController != null) {
                // Passes the current non-zero mask along with true.
                GlobalState.imeService.inputView.imeController.queryHandwrite(
                        GlobalState.imeService.controller.currentKey.mask, true);
            }
        }

        if (GlobalState.imeService.controller != null) {
            GlobalState.imeService.controller.hideCloudPopup();
        }
    }
}
