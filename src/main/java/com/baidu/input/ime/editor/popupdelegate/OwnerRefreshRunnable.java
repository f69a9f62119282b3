package com.baidu.input.ime.editor.popupdelegate;

/**
 * Hides owner with its exit animation; holds a strong reference to owner.
 */
class OwnerRefreshRunnable implements Runnable {
    final QuickPastePopup owner;

    OwnerRefreshRunnable(QuickPastePopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.animateOut();
    }
}
