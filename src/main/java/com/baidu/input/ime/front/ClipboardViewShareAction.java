/*
 * The menu action that shares a clipboard record's source.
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

/**
 * An empty source shows a share failure toast instead of launching. Base handling runs in either
 * case.
 */
class ClipboardViewShareAction extends SourceClearListener {
    /**
     * Supplies the view whose menu this action serves.
     */
    final ClipboardView panel;

    ClipboardViewShareAction(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onChanged(Context context, Record record) {
        // Counted on every call, even with a null record.
        Statistics.getInstance().addCount(166);
        // A null record or context also skips the base onChanged call.
        if (record != null && context != null) {
            String source = record.getSource();
            if (TextUtils.isEmpty(source)) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, R.string.front_quickinput_share_fail, 0).show();
            } else {
                IntentRouter.launchByType(context, (byte) 57, source);
            }
            super.onChanged(context, record);
        }
    }
}
