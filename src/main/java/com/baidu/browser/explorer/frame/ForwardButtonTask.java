/*
 * Runnable that, when run, enables the forward toolbar button only if the controller holds a web
 * view that can go forward, and disables it otherwise, including when no web view exists.
 */
package com.baidu.browser.explorer.frame;

import com.baidu.browser.explorer.frame.toolbar.BdToolbarButton;

class ForwardButtonTask implements Runnable {
    final BdBrowserFrame controller;
    final BdToolbarButton forwardButton;

    ForwardButtonTask(BdBrowserFrame controller, BdToolbarButton forwardButton) {
        this.controller = controller;
        this.forwardButton = forwardButton;
    }

    @Override
    public void run() {
        BdBrowserFrame.setButtonEnabled(this.controller, this.forwardButton, null != this.controller.webView && this.controller.webView.canGoForward());
    }
}
