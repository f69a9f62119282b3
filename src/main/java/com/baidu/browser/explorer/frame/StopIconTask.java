/*
 * Runnable that swaps the given toolbar button's icon to the stop bitmap supplied by the
 * controller's toolbar, then redraws it.
 */
package com.baidu.browser.explorer.frame;

import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;

class StopIconTask implements Runnable {
    final BdBrowserFrame controller;
    final BdToolbarButton stopButton;

    StopIconTask(BdBrowserFrame controller, BdToolbarButton stopButton) {
        this.controller = controller;
        this.stopButton = stopButton;
    }

    @Override
    public void run() {
        // The drawable id is found by name at run time, so the resource must exist in the app's
        // package or the id is 0.
        this.stopButton.setIconBitmap(this.controller.toolBar.getStopIconBitmap(this.controller.mContext.getResources()
                .getIdentifier("explorer_icon_toolbar_stop", "drawable", this.controller.mContext.getPackageName())));
        this.stopButton.invalidate();
    }
}
