package com.baidu.browser.explorer.frame;

import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;

class StopIconTask implements Runnable {
    final BdBrowserFrame controller;
    final BdToolbarButton stopButton;

    StopIconTask(BdBrowserFrame framecontroller, BdToolbarButton button) {
        this.controller = framecontroller;
        this.stopButton = button;
    }

    @Override
    public void run() {
        this.stopButton.setIconBitmap(this.controller.toolBar.getStopIconBitmap(this.controller.mContext.getResources()
                .getIdentifier("explorer_icon_toolbar_stop", "drawable", this.controller.mContext.getPackageName())));
        this.stopButton.invalidate();
    }
}
