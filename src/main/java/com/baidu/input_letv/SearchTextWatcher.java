/*
 * Runs after each edit of the search text: it stores the keyword, updates the button and query,
 * and then either clears to hot words or requests suggestions. textStatReported makes the
 * statistics writes (option short 78, cache entry 12) happen once per non-empty typing run.
 * Clearing the field resets the flag, so the next run counts again.
 */
package com.baidu.input_letv;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.DataFileCache;

class SearchTextWatcher implements TextWatcher {
  final ImeSearchActivity activity;

  SearchTextWatcher(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    activity.keyword = activity.getInputText();
    activity.updateSearchButton(activity.keyword);
    activity.postQuery(activity.keyword);
    if (TextUtils.isEmpty(activity.keyword)) {
      activity.postHotWords(null);
      activity.cancelSuggestions();
      activity.textStatReported = false;
    } else {
      // If the option is not ready, the flag stays false and the report waits for a later
      // keystroke.
      if (activity.isOptionReady() && !activity.textStatReported) {
        activity.textStatReported = true;
        ImeSearchActivity.option.addShort(78);

        DataFileCache.getInstance().write(12);
      }
      
      activity.requestSuggestions(activity.keyword);
    }
  }
}
