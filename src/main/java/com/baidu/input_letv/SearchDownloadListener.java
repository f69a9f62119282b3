package com.baidu.input_letv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A file link in the search page is handed to the system, which downloads or opens it.
 */
class SearchDownloadListener implements DownloadListener {
    final ImeSearchActivity activity;

    SearchDownloadListener(ImeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有可以处理该链接的程序
        }
    }
}
