/*
 * Runnable that dismisses the owning QuickPastePopup's editor when run, and keeps a strong
 * reference to the owner.
 */
package com.baidu.input.ime.editor.popupdelegate;

class DismissRunnable implements Runnable {
    final QuickPastePopup owner;

    DismissRunnable(QuickPastePopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.editor.dismiss();
    }
}
