/*
 * Builds a settings overlay with a checkbox that allows suggestions and a finish button. The
 * checkbox starts from a stored boolean preference, which defaults to true. Pressing finish saves
 * the checkbox state to preferences and to KeyboardSettings.emojiEnabled. If the box is unchecked,
 * the whole suggestion panel and its owner are then closed. If it is checked, only this overlay is
 * hidden.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

public class SugSettingView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final Context mContext;
	private final PrefsManager preferences;
	private CompoundButton checkBox;
	private SugMoreView moreView;

	public SugSettingView(Context context, SugMoreView sugMoreView) {
		super(context);
		mContext = context;
		moreView = sugMoreView;
		preferences = PrefsManager.getInstance();
		setupViews();
	}

	private void finish() {
		if (preferences != null && checkBox != null) {
			// apply writes the change after putBoolean. The same value is mirrored into
			// KeyboardSettings.emojiEnabled.
			preferences.putBoolean(PreferenceKeys.getInstance().getString(229), checkBox.isChecked());
			preferences.apply();
			KeyboardSettings.emojiEnabled = checkBox.isChecked();
		}
		if (moreView != null) {
			// Unchecking closes both the panel and its owning candidate panel. Keeping the box
			// checked only hides this overlay.
			if (!checkBox.isChecked()) {
				moreView.dismissAll();
			} else {
				moreView.hideSettingView();
			}

		}
	}

	public void setupViews() {
		inflate(mContext, R.layout.sug_setting, this);

		// 横屏且为该布局类型时加宽左右内边距
		if (!GlobalState.isPortrait && GlobalState.imeService.imeConfig.type == 36) {
			LinearLayout container = (LinearLayout) findViewById(R.id.sug_set_container);
			container.setPadding(300, 0, 300, 10);
		}

		checkBox = (CompoundButton) findViewById(R.id.checkbox_allow_sug);
		Button finish = (Button) findViewById(R.id.btn_sug_set_finish);
		// Defaults to true when the preference has never been stored.
		boolean allowSuggestions = preferences.getBoolean(PreferenceKeys.getInstance().getString(229), true);
		checkBox.setChecked(allowSuggestions);
		// A checkbox click reaches onClick, which acts only on the finish button's id. The toggle
		// therefore takes effect only when finish is pressed.
		checkBox.setOnClickListener(this);
		finish.setOnClickListener(this);

		// Touches on the overlay are consumed, so they do not fall through to the list beneath it.
		setOnTouchListener(new SugSettingTouchListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == checkBox) {
			checkBox.setChecked(isChecked);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sug_set_finish:
			finish();
			break;
		}
	}

	/**
	 * Drops the checkbox reference. After this, finish no longer saves the preference.
	 */
	public void clear() {
		if (checkBox != null)
			checkBox = null;
	}
}
