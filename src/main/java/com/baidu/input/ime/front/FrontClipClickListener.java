/*
 * Click handler that calls switchToClip on its FrontContentView with 1, true and null, whichever
 * view was clicked.
 */
package com.baidu.input.ime.front;

import android.view.View;

/**
 * 点击时让{@link FrontContentView}切换至剪切板。
 */
class FrontClipClickListener implements View.OnClickListener {

    final FrontContentView owner;

    FrontClipClickListener(final FrontContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.switchToClip(1, true, null);
    }
}
