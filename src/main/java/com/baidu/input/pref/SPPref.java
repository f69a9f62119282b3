/*
 * Replaces ListPreference's own dialog with one built here and stored in GlobalState.dialog, where
 * other code can reach it. select applies a chosen position: it ignores positions outside the
 * entry values and asks the change listener. Only when the listener agrees does it store the
 * value, show that entry as the summary and set GlobalState.settingsChanged.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 选项设置项：点击弹出单选对话框，选中后保存对应值并更新摘要
 */
public class SPPref extends ListPreference {

    public SPPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getTitle());
        // The current value's index preselects its row; findIndexOfValue gives -1 when the value
        // matches no entry, which leaves no row checked.
        builder.setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()),
                new SpPrefSelectListener(this, getContext()));
        builder.setNegativeButton(R.string.bt_cancel, new SpPrefCancelListener(this));
        GlobalState.dialog = builder.create();
        GlobalState.dialog.show();
    }

    final void select(Context context, int which) {
        CharSequence[] values = getEntryValues();
        // Entries and entry values are read with the same index, so the two arrays must line up.
        if (values == null || which < 0 || which >= values.length) return;
        String value = values[which].toString();
        if (callChangeListener(value)) {
            setValue(value);
            setSummary(getEntries()[which]);
            GlobalState.settingsChanged = true;
        }
    }
}
