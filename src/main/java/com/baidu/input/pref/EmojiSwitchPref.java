/*
 * Preference row that opens a multi-choice dialog with three switches. Each tap reloads the
 * switches from PrefsManager (defaults false, true, false) and the option labels from the "mix"
 * text resource. The dialog edits checkedStates in place. Only the confirm button writes all three
 * switches back and applies them. Cancel or back leaves the stored values unchanged, because the
 * next tap reloads them anyway.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

public final class EmojiSwitchPref extends AbsCustPref implements 
	DialogInterface.OnMultiChoiceClickListener{
    /**
	 * 选项的名字，在点击条目时读取
	 */
	private String[] itemNames;
	/**
	 * 每个选项的开关状态，在点击条目时从存储中读取
	 */
	private boolean[] checkedStates = new boolean[3];

	/**
	 * 构造函数
	 * 
	 * @param context - 关联的Activity
	 * @param attributeSet - 偏好条目加载时使用的参数
	 */
	public EmojiSwitchPref(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
	}

	/**
	 * 条目的响应方法，重写框架父类AbsCustPref，将一些开关信息：根据存储状态，初始化本地开关状态；
	 * 根据字符串资源，将每个开关描述显示出来。
	 */
	@Override
	protected final void handleClick() {
		PrefsManager prefsManager = PrefsManager.getInstance();
		checkedStates[0] = prefsManager.getBoolean(PreferenceKeys.getInstance().getString(14), false);
		checkedStates[1] = prefsManager.getBoolean(PreferenceKeys.getInstance().getString(15), true);
		checkedStates[2] = prefsManager.getBoolean(PreferenceKeys.getInstance().getString(16), false);
		//mixName
		itemNames = PubFileUtil.read(getContext(), "mix");
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getTitle());
		builder.setMultiChoiceItems(itemNames, checkedStates, this);
		builder.setPositiveButton(R.string.bt_confirm, this);
		// The cancel button has no listener, so it never reaches onClick and nothing is saved.
		builder.setNegativeButton(R.string.bt_cancel, null);
		GlobalState.dialog = builder.create();
		GlobalState.dialog.show();
	}

	/**
	 * 对话框响应方法，点击确定按钮时将所有开关状态存储到本地。
	 * 
	 * @param dialog - 对话框对象
	 * @param which - 按钮的ID
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which ==DialogInterface.BUTTON_POSITIVE){
			PrefsManager prefsManager = PrefsManager.getInstance();
			// When PrefsManager is null, nothing is written and the edits are lost.
			if (prefsManager != null) {
				prefsManager.putBoolean(PreferenceKeys.getInstance().getString(14),
	                    checkedStates[0]);
				prefsManager.putBoolean(PreferenceKeys.getInstance().getString(15),
	                    checkedStates[1]);
				prefsManager.putBoolean(PreferenceKeys.getInstance().getString(16),
	                    checkedStates[2]);
				prefsManager.apply();				
			}
			
		}
		// The labels are dropped after this click; the next tap reads them again.
		itemNames = null;
	}

	/**
	 * 选项状态改变的回调方法，目前未做任何操作。
	 * 
	 * @param dialog - 对话框对象
	 * @param which -	选项位置
	 * @param isChecked - 选项的当前状态
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}
}
