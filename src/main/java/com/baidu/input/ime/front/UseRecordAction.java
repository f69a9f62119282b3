/*
 * Menu action that records a statistics count on every call. For a non-null record and context
 * whose source text is not empty, it shows that text through the panel's showToast and then calls
 * the superclass handler. An empty source does nothing further.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;

class UseRecordAction extends SourceClearListener {
    final ClipboardView panel;

    UseRecordAction(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onChanged(Context context, Record record) {
        Statistics.getInstance().addCount(160);
        if (record != null && context != null) {
            String source = record.getSource();
            if (!TextUtils.isEmpty(source)) {
                this.panel.showToast(source);
                super.onChanged(context, record);
            }
        }
    }
}
