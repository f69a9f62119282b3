/*
 * Runnable that swaps the given toolbar button's icon to the refresh bitmap supplied by the
 * controller's toolbar, then redraws it.
 */
package com.baidu.browser.explorer.frame;

import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;

class RefreshIconTask implements Runnable {
    final BdBrowserFrame controller;
    final BdToolbarButton refreshButton;

    RefreshIconTask(BdBrowserFrame controller, BdToolbarButton refreshButton) {
        this.controller = controller;
        this.refreshButton = refreshButton;
    }

    @Override
    public void run() {
        // The drawable id is looked up by name in the app's package at run time; getIdentifier
        // yields 0 when no such resource exists.
        this.refreshButton.setIconBitmap(this.controller.toolBar.getRefreshIconBitmap(this.controller.mContext.getResources()
                .getIdentifier("explorer_icon_toolbar_refresh", "drawable", this.controller.mContext.getPackageName())));
        this.refreshButton.invalidate();
    }
}
