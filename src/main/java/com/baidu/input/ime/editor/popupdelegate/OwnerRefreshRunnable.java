package com.baidu.input.ime.editor.popupdelegate;

/**
 * Runs owner.refresh() as a Runnable and holds a strong reference to owner.
 */
class OwnerRefreshRunnable implements Runnable {
    final QuickPastePopup owner;

    OwnerRefreshRunnable(QuickPastePopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
