/*
 * Clickable span for a recognized symbol inside a list row's text. A click finds the symbol's
 * bounds, matches them against the recognition results cached for that text, and opens a dialog of
 * the symbol's shortcut actions, which ListSymbolMenuListener handles. It also tracks a pressed
 * flag that changes how the span is drawn.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.Statistics;
import com.baidu.input.ime.front.recognition.SymbolData;

import java.util.Collections;
import java.util.List;

/**
 * 识别出的符号的可点击span. 点击后弹出可执行的动作列表.
 */
class ListSymbolClickSpan extends ClickableSpan
        implements PressResettable {
    /**
     * 外层的listView. 点击事件要他来触发.
     */
    final AbsExpandableListView listView;
    /**
     * 按下状态.
     */
    boolean pressed;

    /**
     * 参数全的构造.
     *
     * @param listView 外层的listView.
     */
    ListSymbolClickSpan(AbsExpandableListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onClick(View widget) {
        // 从textview拿.
        int start = ((TextView) widget).getSelectionStart();
        int end = ((TextView) widget).getSelectionEnd();
        String text = ((TextView) widget).getText().toString();
        int len = text.length();
        // The TextView selection is tried first. If either end lies outside the text, the span's
        // own bounds in the Spannable are used instead; text that is not spannable ends the click.
        if (start < 0 || start > len || end > len || end < 0) {
            // 尝试从span. 看spannable能不能拿到.
            CharSequence cs = ((TextView) widget).getText();
            if (!(cs instanceof Spannable)) {
                return;
            }
            start = (((Spannable) cs).getSpanStart(this));
            end = (((Spannable) cs).getSpanEnd(this));
        }

        // Bounds still outside the text after the fallback mean the click can't be placed, so
        // nothing opens.
        if (start < 0 || start > len || end > len || end < 0) {
            return;
        }
        // Results come only from the list's cache, which SymbolLookupTask fills; text not
        // recognized yet has no usable entry, and the click does nothing.
        List<SymbolData> symbolDatas = listView.getSymbolDatasFromMap(text);
        if (symbolDatas == null || symbolDatas.size() == 0) {
            return;
        }

        // 按起始位置在识别结果中查找被点击的符号.
        SymbolData selectedData = symbolDatas.get(0);
        // The probe borrows type and priority from the first result only to build the object. The
        // search compares by start position, so it needs the list sorted by start, as
        // SymbolLookupTask sorts it before the refresh.
        SymbolData curData = new SymbolData(start, end,
                text.substring(start, end),
                selectedData.getType(), selectedData.getPriority());
        int pos = Collections.binarySearch(
                symbolDatas,
                curData,
                SymbolData.START_COMPARATOR
        );
        // A non-negative index means a result starts where the click starts. Its end must match as
        // well, so a click covering only part of a symbol is ignored.
        if (-1 < pos) {
            Statistics.getCollector().record(182);
            SymbolData sd = symbolDatas.get(pos);
            if (null == sd
                    || sd.getEnd() != curData.getEnd()) {
                return;
            }
            // Titles are resolved in the options' order, so the index the dialog reports matches
            // the option index ListSymbolMenuListener runs.
            String[] data = new String[sd.getShortcutOptions().length];
            for (int i = 0; i < data.length; i++) {
                data[i] = listView.mContext.getString(
                        sd.getShortcutOptions()[i].getTitleRes(listView.mContext));
            }

            DialogInterface.OnClickListener listener = new ListSymbolMenuListener(
                    this,
                    data.length,
                    sd
            );
            listView.showAlertDialog(listView.mContext, data, listener);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Pressed and normal colors share the same RGB and differ only in alpha, with the pressed
        // one more transparent. The underline a ClickableSpan draws by default is turned off.
        if (this.isPressed()) {
            ds.setColor(0x724392db); // 更换颜色.
        } else {
            ds.setColor(0xff4392db); // 更换颜色.
        }
        ds.setUnderlineText(false);
    }

    /**
     * 设置是否按下.
     *
     * @param pressed boolean.
     */
    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * 是否按下了.
     *
     * @return boolean.
     */
    public boolean isPressed() {
        return pressed;
    }

    /**
     * 初始状态.
     */
    @Override
    public void reset() {
        // Clears the pressed state so the span draws in its normal color again.
        this.pressed = false;
    }
}
