/*
 * Saves a CheckBox's checked state as a boolean preference on each click, under the key
 * PreferenceKeys returns for index 78; clicks on any other view, or a missing PrefsManager, change
 * nothing.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

public class CellCheckListener implements View.OnClickListener {

    private Context context;

    public CellCheckListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            boolean checked = ((CheckBox) v).isChecked();
            PrefsManager pm = PrefsManager.getInstance();
            if (pm != null) {
                pm.putBoolean(PreferenceKeys.getInstance().getString(78), checked).apply();
            }
        }
    }
}
