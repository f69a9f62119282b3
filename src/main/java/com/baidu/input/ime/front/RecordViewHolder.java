/*
 * Holds the views of one list row and the record bound to it, and handles clicks on the row.
 * Clicking the item or content area shows the record's text as a toast and runs the panel's
 * default action. Clicking the shortcut button shows the content of the shortcut found for the
 * trimmed text, if there is one. Each path records its own statistics count.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input_letv.R;

class RecordViewHolder implements View.OnClickListener {
    /**
     * Reassigned by the adapter on every bind, so clicks always read the row's current record.
     */
    Record record;
    final ClipboardView panel;
    ClickableSpanTextView contentText;
    ViewGroup contentButton;
    ViewGroup itemView;
    ViewGroup symbolButton;
    TextView symbolText;

    RecordViewHolder(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onClick(View view) {
        SymbolData shortcutFromMap;
        switch (view.getId()) {
            case R.id.btn_content:
            case R.id.item:
                this.panel.showToast(this.record.getSource());
                this.panel.defaultAction.onChanged(this.panel.mContext, this.record);
                Statistics.getInstance().addCount(154);
                return;
            case R.id.btn_symbol:
                shortcutFromMap = this.panel.getShortcutFromMap(this.panel.filterNewline(this.record.getSource()).trim());
                if (shortcutFromMap != null) {
                    this.panel.showToast(shortcutFromMap.getContent());
                }
                Statistics.getInstance().addCount(156);
                return;
            default:
                return;
        }
    }
}
