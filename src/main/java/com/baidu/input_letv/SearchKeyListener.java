/*
 * Key listener on the search field that turns Enter into a search of the current keyword. With an
 * empty keyword, Enter is consumed and nothing happens. Otherwise the event is returned
 * unconsumed.
 */
package com.baidu.input_letv;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.input.search.CSrc;

class SearchKeyListener implements View.OnKeyListener {
  final ImeSearchActivity activity;

  SearchKeyListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean consumed = false;

    if (KeyEvent.KEYCODE_ENTER == keyCode) {
      if (TextUtils.isEmpty(activity.keyword)) {
        consumed = true;
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        CSrc src = new CSrc(CSrc.SubdivisionSource.SEARCH_SDK_SUG, CSrc.InputType.AUTO);
        activity.searchKeyword(activity.keyword, src, false);
      }
    }
    return consumed;
  }
}
