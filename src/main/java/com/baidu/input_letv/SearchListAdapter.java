/*
 * Adapter that lists history rows first, then suggestion rows, and finally a delete-history footer
 * when there are history entries but no suggestions. Row kinds come from index ranges in
 * getItemViewType, which getItem, getView and the click listener all rely on. Both lists are kept
 * as the references passed in, so later changes to them change what the adapter reports.
 */
package com.baidu.input_letv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class SearchListAdapter extends BaseAdapter {
  public final static int TYPE_HISTORY = 0;
  public final static int TYPE_SUGGESTION = 1;
  public final static int TYPE_DELETE_HISTORY = 2;
  final ImeSearchActivity activity;

  private final LayoutInflater inflater;

  private List<String> historyList;
  private List<String> suggestList;

  @SuppressWarnings("rawtypes")
  public SearchListAdapter(ImeSearchActivity activity, List historyList, List suggestList) {
    this.activity = activity;
    this.historyList = historyList;
    this.suggestList = suggestList;
    inflater = LayoutInflater.from(activity);
  }

  /**
   * The footer appears only with zero suggestions and at least one history entry; for example, 3
   * history entries and 0 suggestions give 4 rows.
   */
  private boolean shouldShowFooter() {
    return (suggestList.size() == 0 && historyList.size() > 0);
  }

  @Override
  public int getCount() {
    if (shouldShowFooter()) {
      return historyList.size() + suggestList.size() + 1;
    } else {
      return historyList.size() + suggestList.size();
    }
  }

  @Override
  public Object getItem(int position) {
    Object item = null;

    // Footer positions match neither branch and return null.
    if (getItemViewType(position) == TYPE_HISTORY) {
      item = historyList.get(position);
    } else if (TYPE_SUGGESTION == getItemViewType(position)) {
      // Suggestion positions are offset by the history size; with 2 history entries, position 3
      // reads suggestList index 1.
      item = suggestList.get(position - historyList.size());
    }

    return item;

  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = getItemViewType(position);

    if (type == TYPE_HISTORY || TYPE_SUGGESTION == type) {
      String keyword = String.valueOf(getItem(position));

      // Views are recycled per view type, so a reused view already carries a holder for the
      // matching layout.
      if (null == convertView) {
        if (type == TYPE_HISTORY) {
          convertView = inflater.inflate(R.layout.search_history_list_item, null);
        } else if (TYPE_SUGGESTION == type) {
          convertView = inflater.inflate(R.layout.search_suggest_list_item, null);
        }

        ViewHolder vh = new ViewHolder(this);

        vh.textView = (TextView) convertView.findViewById(R.id.text);
        vh.upButton = convertView.findViewById(R.id.upBtn);
        // Each new row gets one up-button listener bound to its holder. The holder's type and text
        // are rewritten on every bind, so the listener acts on the row currently shown.
        vh.upButton.setOnClickListener(new UpButtonClickListener(this, vh));

        convertView.setTag(vh);
      }

      ViewHolder vh = (ViewHolder) convertView.getTag();

      vh.textView.setText(keyword);

      vh.type = type;
      vh.text = keyword;
    } else {
      if (null == convertView) {
        convertView = inflater.inflate(R.layout.search_footer_list_item, null);
      }
    }

    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // Must match the three TYPE_ constants for per-type recycling to work.
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    int type;

    if (position < historyList.size()) {
      type = TYPE_HISTORY;
    } else {
      // Only the last position can be the footer, and only when shouldShowFooter holds; every
      // other non-history position is a suggestion.
      if (position == getCount() - 1 && shouldShowFooter()) {
        type = TYPE_DELETE_HISTORY;
      } else {
        type = TYPE_SUGGESTION;
      }
    }

    return type;
  }
}
