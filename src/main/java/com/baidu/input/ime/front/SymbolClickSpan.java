/*
 * Clickable span over a recognized symbol in a record's text. A click finds the span's range and
 * looks up the matching SymbolData among the panel's cached symbols for the whole text. It then
 * shows a menu with one entry per shortcut option plus a final entry that inputs the symbol, and
 * SymbolMenuClickListener handles the choice. The pressed flag only changes the color the span is
 * drawn in.
 */
package com.baidu.input.ime.front;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.Statistics;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input_letv.R;

import java.util.Collections;
import java.util.List;

class SymbolClickSpan extends ClickableSpan implements PressResettable {
    boolean pressed;
    final ClipboardView panel;

    SymbolClickSpan(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onClick(View view) {
        int end;
        Statistics.getInstance().addCount(158);
        TextView textView = (TextView) view;
        // LinkMovementMethod selects the touched span's range on press, so the selection normally
        // gives this span's bounds.
        int start = textView.getSelectionStart();
        end = textView.getSelectionEnd();
        String charSequence = textView.getText().toString();
        int length = charSequence.length();
        // Without a valid selection, fall back to this span's bounds.
        if (start < 0 || start > length || end > length || end < 0) {
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                start = spannable.getSpanStart(this);
                end = spannable.getSpanEnd(this);
            } else {
                return;
            }
        }
        // Checked again because getSpanStart returns -1 when the span is not attached to the text.
        if (start >= 0 && start <= length && end <= length && end >= 0) {
            // The whole displayed text is the key, the same string the adapter set and used for
            // symbolMap.
            List symbolDatasFromMap = this.panel.getSymbolDatasFromMap(charSequence);
            if (symbolDatasFromMap != null && symbolDatasFromMap.size() != 0) {
                SymbolData symbolData = (SymbolData) symbolDatasFromMap.get(0);
                // The probe carries the clicked range and is searched with START_COMPARATOR.
                // SymbolLoadRunnable sorted the list with that same comparator, which binarySearch
                // requires. Type and priority are copied from the first symbol only to fill the
                // probe.
                SymbolData probe = new SymbolData(start, end, charSequence.substring(start, end), symbolData.getType(), symbolData.getPriority());
                int foundIndex = Collections.binarySearch(symbolDatasFromMap, probe, SymbolData.START_COMPARATOR);
                SymbolData found;
                // A negative index means no symbol compared equal. A hit counts only when its end
                // also matches the clicked range.
                if (-1 < foundIndex) {
                    found = (SymbolData) symbolDatasFromMap.get(foundIndex);
                    if (found != null && found.getEnd() == probe.getEnd()) {
                        // Entries are one per shortcut option plus the input entry, which comes
                        // last; for example, 2 options give 3 entries. The variable length is
                        // reused to hold this count.
                        length = found.getShortcutOptions().length + 1;
                        String[] menuItems = new String[length];
                        for (start = 0; start < length - 1; start++) {
                            menuItems[start] = this.panel.mContext.getString(found.getShortcutOptions()[start].getTitleRes(this.panel.mContext));
                        }
                        menuItems[length - 1] = this.panel.mContext.getString(R.string.input) + this.panel.mContext.getString(found.getType().getTypeNameRes());
                        this.panel.showAlertDialog(this.panel.mContext, menuItems, new SymbolMenuClickListener(this, length, found));
                    }
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Two fixed colors separate pressed from normal drawing, and underlining is turned off in
        // both cases.
        if (isPressed()) {
            textPaint.setColor(1917031131);
        } else {
            textPaint.setColor(-12348709);
        }
        textPaint.setUnderlineText(false);
    }

    @Override
    public void setPressed(boolean z) {
        this.pressed = z;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    @Override
    public void reset() {
        this.pressed = false;
    }
}
