/*
 * Runs on the owner's handler to finish a theme-list request: dismisses the progress indicator,
 * then shows the error state when there is no result or onThemeListLoaded rejects the first
 * string.
 */
package com.baidu.input.theme;

class ThemeListResultTask implements Runnable {

    final ThemeListNetListener netListener;
    final String[] results;

    ThemeListResultTask(ThemeListNetListener listener, String[] values) {
        this.netListener = listener;
        this.results = values;
    }

    @Override
    public void run() {
        netListener.owner.dismissProgress();
        if (results == null || results.length == 0
                || !netListener.owner.onThemeListLoaded(netListener.index, results[0])) {
            netListener.owner.showError();
        }
    }
}
