/*
 * Menu action that launches the IntentRouter target of type 53 with the record's text, or with an
 * empty string when the source is null or empty. A statistics count is recorded on every call. The
 * launch and the superclass handler run only when both the record and the context are non-null.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input.pub.IntentRouter;

class SaveRecordAction extends SourceClearListener {
    final ClipboardView panel;

    SaveRecordAction(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onChanged(Context context, Record record) {
        Statistics.getInstance().addCount(164);
        if (record != null && context != null) {
            String source = record.getSource();
            if (TextUtils.isEmpty(source)) {
                IntentRouter.launchByType(context, (byte) 53, "");
            } else {
                IntentRouter.launchByType(context, (byte) 53, source);
            }
            super.onChanged(context, record);
        }
    }
}
