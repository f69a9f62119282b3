/*
 * Shortcut action that launches IntentRouter type 57 with a record's source, the type the row's
 * share buttons use, and then calls the superclass onChanged. An empty source shows the
 * share-failure toast instead. A null record or context does nothing beyond the usage count.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

class ShareRecordAction extends SourceClearListener {
  final ClipExpandableListView listView;

  ShareRecordAction(ClipExpandableListView listView) {
    this.listView = listView;
  }

  @Override
  public void onChanged(Context context, Record record) {
    Statistics.getInstance().addCount(188);
    if (record != null && context != null) {
      String contentString = record.getSource();
      if (!TextUtils.isEmpty(contentString)) {
        IntentRouter.launchByType(context, (byte) 57,
            contentString);

        super.onChanged(context, record);
      } else {
        Toast.makeText(context,
            R.string.front_quickinput_share_fail,
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
