/*
 * Base record action: when the record came from the system clipboard, it clears the monitor's clip
 * time. It does nothing for a null context or record.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.Context;

import com.baidu.ClipboardMonitor;

/**
 * 剪切板记录动作的基类. 使用过系统剪切板中的那条记录后, 清除它的待粘贴提示.
 */
public class SourceClearListener implements RecordListener {

    @Override
    public void onChanged(Context context, Record record) {
        if (context != null && record != null && record.isSystemClipboard()) {
            ClipboardMonitor.clearClipTime(context);
        }
    }
}
