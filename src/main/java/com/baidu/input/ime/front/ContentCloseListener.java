/*
 * Click handler that hides the content of the FrontContentView it was built with, the same effect
 * as ContentHideListener.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ContentCloseListener implements View.OnClickListener {
    final FrontContentView view;

    ContentCloseListener(FrontContentView frontContentView) {
        this.view = frontContentView;
    }

    @Override
    public void onClick(View view) {
        this.view.setContentShown(false);
    }
}
