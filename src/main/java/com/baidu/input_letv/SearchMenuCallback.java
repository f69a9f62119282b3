/*
 * Responds to browser frame menu actions on the search activity. It counts menu use and shares,
 * exits, copies the URL, and starts a fetch task for sharing.
 */
package com.baidu.input_letv;

import com.baidu.browser.explorer.frame.menu.FrameMenuListener;

class SearchMenuCallback implements FrameMenuListener {
    
    final ImeSearchActivity searchActivity;
    
    SearchMenuCallback(ImeSearchActivity activity) {
        searchActivity = activity;
    }

    public void onMenuAction(String url) {
        if (searchActivity.isOptionReady()) {
            ImeSearchActivity.option.addShort(72);
        }
    }

    public void onExit() {
        searchActivity.onExit(true);
    }

    public void onCopyUrl(String url) {
        searchActivity.copyUrl(url);
    }

    public void onShare(String title, String url) {
        // Share preparation runs before the fetch task, which receives the page url and title.
        // Counter 70 is added afterwards, only when options are ready.
        searchActivity.prepareShare();
        searchActivity.startFetchTask("http://dwz.cn/create.php", url, title);
        if (searchActivity.isOptionReady()) {
            ImeSearchActivity.option.addShort(70);
        }
    }
}
