/*
 * Runs a paged reply on the page's handler: it dismisses progress, hands the first response string
 * and the request's start offset to parseThemes, and calls showLoadError with the reply type when
 * data is missing or parsing fails.
 */
package com.baidu.input.theme;

class PagedResultRunnable implements Runnable {
    final PagedNetListener listener;
    final String[] data;
    final int type;

    PagedResultRunnable(PagedNetListener pagedNetListener, String[] strDatas, int i) {
        listener = pagedNetListener;
        data = strDatas;
        type = i;
    }

    @Override
    public void run() {
        listener.page.dismissProgress();
        boolean parseResult = false;
        if (data != null && data.length != 0) {
            if (listener.page.parseThemes(listener.index, data[0])) {
                parseResult = true;
            }
        }
        if (!parseResult) {
            listener.page.showLoadError(type);
        }
    }
}
