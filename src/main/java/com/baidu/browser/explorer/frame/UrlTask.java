/*
 * Runnable that holds a URL and, when run, hands it to the controller's handleUrl.
 */
package com.baidu.browser.explorer.frame;

class UrlTask implements Runnable {
    final BdBrowserFrame controller;
    final String url;

    UrlTask(BdBrowserFrame controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void run() {
        this.controller.handleUrl(this.url);
    }
}
