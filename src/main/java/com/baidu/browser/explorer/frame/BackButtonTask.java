/*
 * Runnable that sets the back toolbar button's enabled state from the controller's web view: the
 * button is enabled only when a web view exists and it reports back history.
 */
package com.baidu.browser.explorer.frame;

import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;

class BackButtonTask implements Runnable {
    final BdBrowserFrame controller;
    final BdToolbarButton backButton;

    BackButtonTask(BdBrowserFrame controller, BdToolbarButton backButton) {
        this.controller = controller;
        this.backButton = backButton;
    }

    @Override
    public void run() {
        BdBrowserFrame.setButtonEnabled(this.controller, this.backButton, null != this.controller.webView && this.controller.webView.canGoBack());
    }
}
