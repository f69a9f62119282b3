/*
 * Shortcut action that copies a record's source text to the clipboard and shows a confirmation
 * toast. The usage count is added in every case. A null record or context, or an empty source,
 * stops there, and the superclass onChanged runs only after a copy.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ClipboardUtils;
import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input_letv.R;

class CopyRecordAction extends SourceClearListener {
  final ClipExpandableListView listView;

  CopyRecordAction(ClipExpandableListView listView) {
    this.listView = listView;
  }

  @Override
  public void onChanged(Context context, Record record) {
    Statistics.getInstance().addCount(190);
    if (record != null && context != null) {
      String contentString = record.getSource();
      if (!TextUtils.isEmpty(contentString)) {
        ClipboardUtils.copyToClipboard(context, contentString);
        Toast.makeText(context.getApplicationContext(),
            R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT)
            .show();
        super.onChanged(context, record);
      }
    }
  }
}
