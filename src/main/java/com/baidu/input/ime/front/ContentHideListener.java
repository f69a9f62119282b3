/*
 * Click handler that hides the content area of its FrontContentView, whichever view was clicked.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ContentHideListener implements View.OnClickListener {
    final FrontContentView view;

    ContentHideListener(FrontContentView frontContentView) {
        this.view = frontContentView;
    }

    @Override
    public void onClick(View view) {
        this.view.setContentShown(false);
    }
}
