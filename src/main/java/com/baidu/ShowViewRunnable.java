/*
 * Shows the candidate area, then hands the service's candidate view and input view back to it.
 */
package com.baidu;

import android.view.ViewGroup;

import com.baidu.input.pub.GlobalState;

/**
 * Re-attaches the candidate view and input view to the input method service.
 */
class ShowViewRunnable implements Runnable {
    final InputHandler handler;

    ShowViewRunnable(InputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        GlobalState.imeService.setCandidatesViewShown(true);

        // An Android view that still has a parent cannot be added to another container, so each
        // view is detached from its current parent first.
        if (GlobalState.imeService.candView.getParent() != null) {
            ((ViewGroup) GlobalState.imeService.candView.getParent())
                    .removeView(GlobalState.imeService.candView);
        }
        GlobalState.imeService.setCandidatesView(GlobalState.imeService.candView);

        if (GlobalState.imeService.inputView.getParent() != null) {
            ((ViewGroup) GlobalState.imeService.inputView.getParent())
                    .removeView(GlobalState.imeService.inputView);
        }
        GlobalState.imeService.setInputView(GlobalState.imeService.inputView);
    }
}
