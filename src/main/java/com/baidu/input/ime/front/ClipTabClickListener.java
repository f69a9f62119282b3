/*
 * Click handler that asks its FrontContentView to switch to the clip content. It passes the same
 * fixed arguments on every click.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ClipTabClickListener implements View.OnClickListener {
    final FrontContentView view;

    ClipTabClickListener(FrontContentView frontContentView) {
        this.view = frontContentView;
    }

    @Override
    public void onClick(View view) {
        this.view.switchToClip(2, true, null);
    }
}
