/*
 * Runnable that, when run, passes a stored load progress value to the controller's web view, doing
 * nothing if no web view exists at that moment.
 */
package com.baidu.browser.explorer.frame;

class ProgressTask implements Runnable {
    final BdBrowserFrame controller;
    final int progress;

    ProgressTask(BdBrowserFrame controller, int progress) {
        this.controller = controller;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (null != this.controller.webView) {
            this.controller.webView.setProgress(this.progress);
        }
    }
}
