/*
 * onSelected tells the handler to hide the keyboard. onDismissed clears the handler's dirty flag
 * and VoiceInputPopup.keepOfflineHeight, then, if the candidate bar is available, resets its hover
 * and forces a reflow before updating the candidate view.
 */
package com.baidu;

import com.baidu.input.StateCallback;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.pub.GlobalState;

class ViewCallback implements StateCallback {
    final InputHandler handler;

    ViewCallback(InputHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onSelected(byte action) {
        this.handler.hideKeyboard();
    }

    @Override
    public void onDismissed(byte action) {
        // These two resets run before the early return, so they happen on every dismissal.
        this.handler.imeState.dirty = false;
        VoiceInputPopup.keepOfflineHeight = false;

        // A missing service, candidate view, candidate list or hidden candidate bar stops here,
        // and no reflow is requested.
        if (this.handler.service == null
                || this.handler.service.candView == null
                || !this.handler.service.imeState.candBarVisible
                || this.handler.service.candView.candidates == null) {
            return;
        }

        this.handler.service.candView.candidates.resetHover();
        // Sets the reflow flag and a reflow mode of 1 before calling update.
        CandidateBar.needsReflow = true;
        GlobalState.reflowMode = 1;
        this.handler.service.candView.update();
    }
}
