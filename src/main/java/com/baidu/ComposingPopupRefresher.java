/*
 * Posted by the popup; hides the active renderer's scroll bar and then requests a redraw.
 */
package com.baidu;

class ComposingPopupRefresher implements Runnable {
    final ComposingPopup owner;

    ComposingPopupRefresher(ComposingPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.renderers[owner.rendererIndex].showScrollBar(false);
        owner.postInvalidate();
    }
}
