/*
 * Slides the owning SugMoreView out when the back key goes down.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.KeyEvent;
import android.view.View;

class SugMoreKeyListener implements View.OnKeyListener {
    final SugMoreView owner;

    SugMoreKeyListener(SugMoreView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.slideOut();
            }
        }
        // Returning false leaves the key event unconsumed, so other handlers still receive it.
        return false;
    }
}
