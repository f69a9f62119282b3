/*
 * Runs on the page's handler with a header reply: dismisses progress, parses the first response
 * string, and clears headerLoaded when data is missing or parsing fails, so the header can be
 * requested again.
 */
package com.baidu.input.theme;

class HeaderDataRunnable implements Runnable {
    final String[] data;
    final BoutiquePage page;

    HeaderDataRunnable(BoutiquePage boutiquePage, String[] str) {
        page = boutiquePage;
        data = str;
    }

    @Override
    public void run() {
        page.dismissProgress();
        boolean parseResult = false;
        if (data != null && data.length != 0) {
            if (page.parseHeader(data[0])) {
                parseResult = true;
            }
        }
        if (!parseResult) {
            page.headerLoaded = false;
        }
    }
}
