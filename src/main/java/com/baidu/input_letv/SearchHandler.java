/*
 * Handler built on WeakHandler that updates the search activity's result lists when messages
 * arrive. History messages filter the history by keyword prefix into results, and hot-word
 * messages replace the suggestion list; both then refresh the list. Preload messages start a fetch
 * of the suggestion URL for the keyword.
 */
package com.baidu.input_letv;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.UrlTaskStarter;
import com.baidu.browser.explorer.frame.BdBrowserFrame;
import com.baidu.input.pub.WeakHandler;

import java.util.Arrays;
import java.util.Locale;

class SearchHandler extends WeakHandler<ImeSearchActivity> {

  public SearchHandler(ImeSearchActivity me) {
    super(me);
  }

  @Override
  protected void onHandleMessage(Message msg, ImeSearchActivity activity) {

    switch (msg.what) {
      case ImeSearchActivity.MSG_HISTORY_LOAD:
        activity.results.clear();
        String keyword = (String) msg.obj;
        // The prefix match ignores case under Locale.US, and a null or empty keyword keeps every
        // entry; for example, keyword "Ab" keeps "abc" but not "cab".
        for (String str : activity.historyList) {
          if (TextUtils.isEmpty(keyword)
                  || str.toLowerCase(Locale.US).startsWith(keyword.toLowerCase(Locale.US)))
            activity.results.add(str);
        }

        activity.refreshList();

        break;

      case ImeSearchActivity.MSG_HOTWORDS_LOAD:
        String[] suggestions = (String[]) msg.obj;

        activity.suggestions.clear();
        // A null array leaves the suggestion list empty, which clears the shown suggestions.
        if (suggestions != null) {
          activity.suggestions.addAll(Arrays.asList(suggestions));
        }
        activity.refreshList();

        break;

      case ImeSearchActivity.MSG_PRELOAD_SUGGEST:
        keyword = (String) msg.obj;
        // The keyword is appended directly to the base URL from getSugUrl(), and the fixed request
        // code travels with the task.
        final int reqSUCT = 241;

        String url = BdBrowserFrame.getSugUrl() + keyword;
        final UrlTaskStarter starter = new UrlTaskStarter(url, reqSUCT, activity);
        starter.start();
        break;

      default:
        break;
    }
  }
}
