/*
 * Shortcut action that launches IntentRouter type 53 with a record's source, the same type the
 * row's search buttons use. An empty source launches with an empty string and skips the superclass
 * onChanged. A null record or context does nothing beyond the usage count.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input.pub.IntentRouter;

class SearchRecordAction extends SourceClearListener {
  final ClipExpandableListView listView;

  SearchRecordAction(ClipExpandableListView listView) {
    this.listView = listView;
  }

  @Override
  public void onChanged(Context context, Record record) {
    Statistics.getInstance().addCount(186);
    if (record != null && context != null) {
      String contentString = record.getSource();
      if (!TextUtils.isEmpty(contentString)) {
        IntentRouter.launchByType(context, (byte) 53,
            contentString);
        super.onChanged(context, record);
      } else {
        IntentRouter.launchByType(context, (byte) 53, "");
      }
    }
  }
}
