/*
 * When the search field gains focus, it reopens the suggestion panel and refreshes the button and
 * query for the current keyword. An empty keyword posts null hot words and cancels pending
 * suggestions; otherwise suggestions are requested. Losing focus does nothing.
 */
package com.baidu.input_letv;

import android.text.TextUtils;
import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
  final ImeSearchActivity activity;

  SearchFocusListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.showSuggestionPanel();
      activity.updateSearchButton(activity.keyword);
      activity.postQuery(activity.keyword);
      if (TextUtils.isEmpty(activity.keyword)) {
        activity.postHotWords(null);
        activity.cancelSuggestions();
      } else {
        activity.requestSuggestions(activity.keyword);
      }
    }
  }
}
