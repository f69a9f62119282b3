/*
 * Hides the listener's retry view, keeping its layout space, then reloads the listener's web view.
 */
package com.baidu;

import android.view.View;

class ReloadRunnable implements Runnable {

    final RetryClickListener clickListener;

    /**
     * @param clickListener RetryClickListener
     */
    ReloadRunnable(RetryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.retryView.setVisibility(View.INVISIBLE);
        clickListener.webView.reload();
    }

}
