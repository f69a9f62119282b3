/*
 * Handles a tap on the quick-paste popup: it logs statistics event 174, pastes the popup's text
 * unless it is null or empty, starts the popup's exit animation, and then clears one of two
 * clipboard timestamps, chosen by the popup's useSecondaryAction flag.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.text.TextUtils;
import android.view.View;

import com.baidu.BaseUtils;
import com.baidu.ClipboardMonitor;
import com.baidu.Statistics;

class QuickPasteClickListener implements View.OnClickListener {
    final QuickPastePopup owner;

    QuickPasteClickListener(QuickPastePopup popup) {
        owner = popup;
    }

    @Override
    public void onClick(View v) {
        Statistics.getCollector().record(174);
        if (!TextUtils.isEmpty(owner.text)) {
            BaseUtils.pasteText(owner.text);
        }
        owner.animateOut();
        if (owner.useSecondaryAction) {
            ClipboardMonitor.clearClipTime(owner.mContext);
        } else {
            ClipboardMonitor.clearPasteTime(owner.mContext);
        }
    }
}
