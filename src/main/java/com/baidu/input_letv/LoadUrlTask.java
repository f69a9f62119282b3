/*
 * Loads a URL into the activity's web frame, passing the query along through loadUrlWithReferer
 * when it is non-empty; a null or empty query gives a plain load.
 */
package com.baidu.input_letv;

import android.text.TextUtils;

class LoadUrlTask implements Runnable {
  final ImeSearchActivity activity;
  final String query;
  final String url;

  LoadUrlTask(ImeSearchActivity activity, String query, String url) {
    this.activity = activity;
    this.query = query;
    this.url = url;
  }

  @Override
  public void run() {
    if (!TextUtils.isEmpty(query)) {
      activity.webFrame.loadUrlWithReferer(url, query);
    } else {
      activity.webFrame.loadUrl(url);
    }
  }
}
