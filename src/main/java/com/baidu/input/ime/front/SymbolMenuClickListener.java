/*
 * Handles a choice in the symbol menu built by SymbolClickSpan, where len is that menu's entry
 * count. With 2 options, for example, len is 3: indexes 0 and 1 run those options, and index 2
 * commits the symbol's content through the IME service's controller. The dialog is dismissed after
 * any choice.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.pub.GlobalState;

class SymbolMenuClickListener implements DialogInterface.OnClickListener {
    final SymbolClickSpan span;
    final SymbolData symbol;
    final int len;

    SymbolMenuClickListener(SymbolClickSpan symbolClickSpan, int i, SymbolData symbolData) {
        this.span = symbolClickSpan;
        this.len = i;
        this.symbol = symbolData;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The last entry inputs the symbol's content; the others run its shortcut options.
        if (i < this.len - 1) {
            this.symbol.getShortcutOptions()[i].execute(this.span.panel.mContext, this.symbol);
        } else {
            GlobalState.imeService.controller.commitText(this.symbol.getContent());
        }
        dialogInterface.dismiss();
    }
}
