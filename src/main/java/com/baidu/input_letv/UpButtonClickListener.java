/*
 * Handles the arrow button on a list row, which fills the search box with the row text without
 * searching. For a history row it refreshes suggestions the same way the focus listener does. For
 * a suggestion row it posts that text as the only hot word.
 */
package com.baidu.input_letv;

import android.text.TextUtils;
import android.view.View;

class UpButtonClickListener implements View.OnClickListener {
  final SearchListAdapter adapter;
  final ViewHolder holder;

  UpButtonClickListener(SearchListAdapter adapter, ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if (holder.type == SearchListAdapter.TYPE_HISTORY) {
      adapter.activity.setKeyword(holder.text);

      adapter.activity.postQuery(holder.text);
      if (TextUtils.isEmpty(adapter.activity.keyword)) {
        adapter.activity.postHotWords(null);
        adapter.activity.cancelSuggestions();
      } else {
        adapter.activity.requestSuggestions(adapter.activity.keyword);
      }
    } else if (SearchListAdapter.TYPE_SUGGESTION == holder.type) {
      adapter.activity.setKeyword(holder.text);
      adapter.activity.postQuery(holder.text);
      // The one-element array replaces the suggestion list with just this entry.
      adapter.activity.postHotWords(new String [] {holder.text});
    }
  }
}
