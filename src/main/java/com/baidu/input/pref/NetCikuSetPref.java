/*
 * Preference that opens a single-choice dialog when tapped. The rows come from a new
 * NetCikuSetAdapter, with its current selection pre-checked. Tapping a row only updates that
 * adapter, and the confirm button passes the result to SyncToggleListener. The dialog is stored in
 * the shared GlobalState.dialog before it is shown.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 网络同步开关设置项：点击弹出开/关单选对话框，确定后由SyncToggleListener保存
 */
public class NetCikuSetPref extends Preference implements DialogInterface.OnClickListener {
    BaseAdapter adapter;

    public NetCikuSetPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        NetCikuSetAdapter setAdapter = new NetCikuSetAdapter(getContext());
        // Kept in the field so the row-tap callback can cast it back and record the chosen index.
        adapter = setAdapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getTitle());
        builder.setSingleChoiceItems(setAdapter, setAdapter.getSelectedIndex(), this);
        builder.setPositiveButton(R.string.bt_confirm, new SyncToggleListener(this));
        builder.setNegativeButton(R.string.bt_cancel, null);
        GlobalState.dialog = builder.create();
        GlobalState.dialog.show();
    }

    /**
     * A tapped row becomes the adapter's selection; saving waits for the confirm button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((NetCikuSetAdapter) adapter).setSelectedIndex(which);
    }
}
