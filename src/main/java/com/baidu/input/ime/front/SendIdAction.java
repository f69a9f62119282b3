/*
 * Menu action that launches the IntentRouter target of type 69 with the record's id as a decimal
 * string; id 42, for example, is sent as "42". A statistics count is recorded every time. A null
 * record or context, or an id of 0, stops before both the superclass handler and the launch.
 */
package com.baidu.input.ime.front;

import android.content.Context;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input.pub.IntentRouter;

class SendIdAction extends SourceClearListener {
    final ClipboardView panel;

    SendIdAction(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onChanged(Context context, Record record) {
        Statistics.getInstance().addCount(162);
        if (record != null && context != null) {
            long id = record.getId();
            if (0L != id) {
                super.onChanged(context, record);
                IntentRouter.launchByType(context, (byte) 69, String.valueOf(id));
            }
        }
    }
}
