/*
 * Runs the shortcut option the user picked from a symbol's action dialog against that symbol's
 * recognition result, using the list's context.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.recognition.SymbolData;

/**
 * 符号可执行动作的dialog的响应监听器.
 */
class ListSymbolMenuListener implements DialogInterface.OnClickListener {
    /**
     * 点击的span.
     */
    final ListSymbolClickSpan span;
    /**
     * 动作选项的个数.
     */
    final int count;
    /**
     * 识别结果.
     */
    final SymbolData symbolData;

    /**
     * 参数全的构造.
     *
     * @param span       点击的span.
     * @param count      动作选项的个数.
     * @param symbolData 识别结果.
     */
    ListSymbolMenuListener(ListSymbolClickSpan span, int count, SymbolData symbolData) {
        this.span = span;
        this.count = count;
        this.symbolData = symbolData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index at or beyond the option count runs nothing, but the dialog is dismissed in
        // every case.
        if (which < count) { // 根据列表内的下标执行.
            symbolData.getShortcutOptions()[which].execute(span.listView.mContext, symbolData);
        }
        dialog.dismiss();
    }
}
