/*
 * A preference that switches between two modes stored under one preference key. initMode maps a
 * stored 0 to choice 0 and any other value to choice 1. A click opens a single-choice dialog at
 * that index, with listeners that are given this preference. applyMode stores a changed choice,
 * restarts the engine, and then shows a confirmation dialog whether or not the choice changed.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

public class WbPref extends Preference {
	public WbPref(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initMode(context);
	}

	public WbPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMode(context);
	}

	public WbPref(Context context) {
		super(context);
		initMode(context);
	}
	
	private Context appContext;
	private void initMode(Context context) {
		// The application context is kept for the engine restart and the resource lookups in
		// applyMode.
		this.appContext = context.getApplicationContext();
		int value = PrefsManager.getInstance().getInt(PreferenceKeys.getInstance().getKey(101), 0);
		modeIndex = (value == 0) ? 0 : 1;//only two val
	}

	private int modeIndex;
	/**
	 * 启动一个选择模式的对话框，用户选择后更改设置
	 */
	@Override
	protected final void onClick() {
		AlertDialog.Builder ab=new AlertDialog.Builder(getContext());
		ab.setTitle(getTitle());
		ab.setSingleChoiceItems(R.array.ARRAY_WB_MODE, modeIndex,
			new WbChoiceListener(this)
		);
		
		ab.setNegativeButton(R.string.bt_cancel, new WbCancelListener(this));
		ab.create().show();
	}

	final void applyMode(int val) {
		if (modeIndex != val) {
			// Index 1 stores 1 and every other index stores 0; the same value is also written to
			// KeyboardSettings.themeVersion.
			int value = 0;//only two val
			switch(val){
			case 1:value = 1;break;
			}		
		    PrefsManager.getInstance().putInt(PreferenceKeys.getInstance().getKey(101), value).apply();
		    KeyboardSettings.themeVersion=value;
			
		    // The reload and the engine restart run under the inputCore lock and are skipped when
		    // no core exists.
		    if (GlobalState.inputCore != null) {
				synchronized (GlobalState.inputCore) {
					GlobalState.reloadConfig(); // 重新读取配置
					GlobalState.restartEngine(appContext);
				}
			}
			// modeIndex is updated after the restart, so the next dialog opens at the new choice.
			modeIndex=val;
			
			if(GlobalState.settings!=null){
				GlobalState.settings.addCount((short) 422);
			}
		}

		// The message formats the chosen entry of ARRAY_WB_MODE, so val must be a valid index into
		// that array.
		AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
		ab.setTitle(R.string.app_name);
		ab.setMessage(String.format(appContext.getResources()
				.getString(R.string.str_wb_wbsetsucess),
				appContext.getResources().getStringArray(R.array.ARRAY_WB_MODE)[val]));
		ab.setPositiveButton(R.string.bt_confirm, new WbDismissListener(this));
		ab.create().show();// 显示设置成功
	}
}
