/*
 * Delivers the owner's pending click and clears it afterwards, so repeated posts reach the
 * listener only once.
 */
package com.baidu.input.ime.cloudinput.ui;

class PendingClickRunnable implements Runnable {
    final CloudCandidateView owner;

    PendingClickRunnable(CloudCandidateView cloudCandidateView) {
        owner = cloudCandidateView;
    }

    @Override
    public void run() {
        if (owner.pendingClick != null) {
            owner.pendingClick.click();
            owner.pendingClick = null;
        }
    }
}
