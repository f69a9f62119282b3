/*
 * Handles taps on the search list according to row type. The footer opens a confirmation dialog
 * whose confirm button clears all history and whose cancel button closes it. History and
 * suggestion rows record their own statistics, build a source tag, put the row text into the
 * search box and search for it.
 */
package com.baidu.input_letv;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.search.CSrc;
import com.baidu.DataFileCache;

class SuggestItemClickListener implements AdapterView.OnItemClickListener {
  final ImeSearchActivity activity;

  SuggestItemClickListener(ImeSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    int type = activity.adapter.getItemViewType(position);

    if (type == SearchListAdapter.TYPE_DELETE_HISTORY) {
      ClearHistoryClickListener listener = new ClearHistoryClickListener(this);
      CancelClickListener clickListener = new CancelClickListener(this);
      UpdateNotiHelper.showDialog(activity, R.drawable.noti,
          activity.getString(R.string.delete_history), activity.getString(R.string.clean_history),
          R.string.delete, listener, R.string.bt_cancel, clickListener);

      return;
    }

    // Guards the code below so that only the two text row types reach it.
    if (type != SearchListAdapter.TYPE_SUGGESTION && type != SearchListAdapter.TYPE_HISTORY) {
      return;
    }

    final CSrc src;

    if (type == SearchListAdapter.TYPE_SUGGESTION) {
      if (activity.isOptionReady()) {
        ImeSearchActivity.option.addShort(80);
      }
      src = new CSrc(CSrc.SubdivisionSource.SEARCH_SDK_SUG, CSrc.InputType.AUTO);
      
      DataFileCache.getInstance().write(6);
      
      // Taps made after an automatic search also write cache entry 22, in both branches.
      if (activity.autoSearched) {
        DataFileCache.getInstance().write(22);
      }

    } else if (type == SearchListAdapter.TYPE_HISTORY) {
      if (activity.isOptionReady()) {
        ImeSearchActivity.option.addShort(82);
      }
      src = new CSrc(CSrc.SubdivisionSource.SEARCH_SDK_HISTORY, CSrc.InputType.AUTO);
      
      DataFileCache.getInstance().write(8);

      if (activity.autoSearched) {
        DataFileCache.getInstance().write(22);
      }

    } else {
      src = null;
    }

    // The type checks above keep getItem non-null here; otherwise String.valueOf would yield
    // "null".
    String keyword = String.valueOf(activity.adapter.getItem(position));
    activity.setKeyword(keyword);
    activity.searchKeyword(keyword, src, false);
  }
}
