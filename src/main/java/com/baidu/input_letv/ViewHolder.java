/*
 * Per-row cache of the text view and up-button view, plus the row's current type and text, all
 * rewritten on each getView.
 */
package com.baidu.input_letv;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
  TextView textView;
  View upButton;
  int type;
  String text;
  final SearchListAdapter adapter;

  ViewHolder(SearchListAdapter adapter) {
    this.adapter = adapter;
  }
}
