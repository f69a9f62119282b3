/*
 * Reacts to an expandable row opening or closing by loading the row's text from the adapter into
 * its input field, with the cursor clamped to the text. Opening also focuses the field and shows
 * the soft keyboard. Closing refreshes the list and marks it as editing.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.Statistics;
import com.baidu.input.ime.front.expandable.ExpandableListener;
import com.baidu.input_letv.R;

/**
 * 可伸缩列表的输入框打开/关闭响应监听器.
 */
class ExpandableInputListener implements
        ExpandableListener {
    /**
     * 点击事件的响应者.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param outer 业务逻辑的响应者.
     */
    ExpandableInputListener(
            AbsExpandableListView outer) {
        listView = outer;
    }

    /**
     * 打开可伸缩面板.
     *
     * @param view     显示面板的视图.
     * @param position 索引.
     */
    @Override
    public void onItemOpened(View view, int position) {
        final View input = view.findViewById(R.id.input);
        // Rows without an input field, or whose field refuses focus, get no text and no keyboard.
        if (input == null) {
            return;
        }
        if (!input.requestFocus()) {
            return;
        }
        if (input instanceof EditText && listView.adapter != null) {
            int cursorPos = listView.adapter.getCursorPosition(position);
            // The stored cursor is used only if it lies within the text; otherwise it goes to the
            // end. With text "hello" (length 5), cursor 3 stays 3, while 9 or -1 becomes 5.
            int selectionPos = (cursorPos >= 0
                    && listView.adapter.getTextAt(position).length() >= cursorPos)
                    ? cursorPos
                    : listView.adapter.getTextAt(position).length();
            ((EditText) input).setText(listView.adapter.getTextAt(position));
            ((EditText) input).setSelection(selectionPos);
        }
        // The keyboard is requested only after focus succeeded above, since it is shown for the
        // focused field.
        InputMethodManager imm = (InputMethodManager) listView.mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 1);
        if (listView.getType() == 1) {
            Statistics.getCollector().record(178);
        }
    }

    /**
     * 关闭输入面板.
     *
     * @param view     显示面板的视图.
     * @param position 索引.
     */
    @Override
    public void onItemClosed(View view, int position) {
        View input = view.findViewById(R.id.input);
        // Closing rewrites the field with the adapter's text, replacing whatever the field held,
        // and uses the same cursor clamp as opening.
        if (input instanceof EditText && listView.adapter != null) {
            int cursorPos = listView.adapter.getCursorPosition(position);
            int selectionPos = (cursorPos >= 0
                    && listView.adapter.getTextAt(position).length() >= cursorPos)
                    ? cursorPos
                    : listView.adapter.getTextAt(position).length();
            ((EditText) input).setText(listView.adapter.getTextAt(position));
            ((EditText) input).setSelection(selectionPos);
        }
        // The list is refreshed and the editing flag is set even when the row has no input field.
        listView.notifyDataSetChanged();
        listView.isEditing = true;
    }
}
