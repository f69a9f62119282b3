package com.baidu.input.pref;

import android.content.DialogInterface;

import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

/**
 * 网络同步开关点击监听
 * 
 * 
 */
class SyncToggleListener implements DialogInterface.OnClickListener {
	final NetCikuSetPref pref;
	SyncToggleListener(NetCikuSetPref _pref) {
		pref = _pref;				 
	}

    /**
     * 对话框内设置被点击时被调用，保存选择的设置
     * 
     * @param dialog
     *            启动活动对话框
     * @param which
     *            被点击的位置
     */
    public void onClick(DialogInterface dialog, int which) {
        PrefsManager pref = PrefsManager.getInstance();
        if (null != pref) {
            // Saves the adapter's selected row, not the clicked position which. Row 0 means on; any
            // other value, including -1, saves off.
            boolean isOn = (((NetCikuSetAdapter) (this.pref.adapter)).getSelectedIndex() == 0);
            pref.putBoolean(PreferenceKeys.getInstance().getString(111),
                    isOn).apply();
        }
    }
	}
