/*
 * Fills a settings dialog whose one seek bar adjusts candidate font size, key sound volume with
 * touch effect, or vibration level, as chosen by setMenuFunction. The view is its own listener for
 * the radio group, the default-size checkbox and the seek bar, so changes preview at once. It also
 * serves as the dialog's click and dismiss listener: the positive button writes the level to
 * preferences or GlobalState.settings, then resets system state. setMenuFunction must come before
 * user input, because the checkbox, seek bar and button handlers switch on menuFunction.
 */
package com.baidu.input.ime.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;
import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon.MenuFunction;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

public final class GearAdjustmentView extends LinearLayout implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Seek bar position that maps to the stored base font size; each step away from it adds or
	 * subtracts fontLevelStep.
	 */
	public static int defaultFontLevel = 3;
	public static int maxFontLevel = 6;
	public static int fontLevelStep = 2;

	private SeekBar fontSizeSeekBar;
	private TextView showWordView;
	private TextView mTitle;
	private TextView radioLabel;
	private TextView seekBarLabel;
	private RadioGroup effectRadioGroup;
	private CheckBox defaultSizeCheckBox;
	private TextView smallLabel;
	private TextView bigLabel;

	private MenuFunction menuFunction;

	private int fontSize;
	/**
	 * Also the fallback from getTouchEffectType when the allegro button or no known button is
	 * checked.
	 */
	private int touchEffectType = 1;
	/**
	 * 0.1 per level; stays 0 until a level is read or the bar is dragged, and previews are skipped
	 * while it is 0.
	 */
	private float soundVolume;

	public GearAdjustmentView(Context context) {
		super(context);

		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.gear_adjustment, null);

		mTitle = (TextView) view.findViewById(R.id.preview);
		showWordView = (TextView) view.findViewById(R.id.show_word);
		radioLabel = (TextView) view.findViewById(R.id.label_radio);
		seekBarLabel = (TextView) view.findViewById(R.id.label_seekbar);
		effectRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The skin button is hidden unless skin resources with hasSkin are loaded;
		// selectTouchEffect can reveal it again.
		effectRadioGroup.findViewById(R.id.bt_skin).setVisibility(
				isSkinAvailable() ? View.VISIBLE : View.GONE);
		defaultSizeCheckBox = (CheckBox) view.findViewById(R.id.default_size);
		fontSizeSeekBar = (SeekBar) view.findViewById(R.id.candsize_seekbar);
		smallLabel = (TextView) view.findViewById(R.id.small);
		bigLabel = (TextView) view.findViewById(R.id.big);

		effectRadioGroup.setOnCheckedChangeListener(this);
		defaultSizeCheckBox.setOnCheckedChangeListener(this);
		fontSizeSeekBar.setOnSeekBarChangeListener(this);

		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(view);
	}

	private int readVolume(PrefsManager sp) {
		// Without a skin, key 66 is read with default 0; with one, key 203 with default 5.
		// getVolumeDataKey picks the same key, so the level is written back where it was read.
		return !isSkinAvailable() ? sp.getInt(PreferenceKeys.getInstance()
				.getString(66), 0) : sp.getInt(
				PreferenceKeys.getInstance().getString(203), 5);
	}

	private String getVolumeDataKey() {
		return !isSkinAvailable() ? PreferenceKeys.getInstance().getString(66)
				: PreferenceKeys.getInstance().getString(203);
	}

	private String getVibrateDataKey() {
		// The key follows whether skinVibrateLevel is nonnegative, the same test readVibrateLevel
		// uses to pick its key and default.
		return (CandSkin.skinVibrateLevel >= 0) ? PreferenceKeys.getInstance()
				.getString(221)
				: PreferenceKeys.getInstance().getString(65);
	}

	public final void setMenuFunction(MenuFunction item) {
		menuFunction = item;
		String[] marks = getResources().getStringArray(R.array.MARKS);
		// init special UI component
		radioLabel.setVisibility(View.GONE);
		seekBarLabel.setVisibility(View.GONE);
		effectRadioGroup.setVisibility(View.GONE);

		PrefsManager sp = PrefsManager.getInstance();

		// setProgress and setChecked below may call this view's listeners; menuFunction is already
		// set by then, which those listeners need.
		switch (menuFunction) {
		case CLICK_INDEX_SOUND:
			radioLabel.setVisibility(View.VISIBLE);
			seekBarLabel.setVisibility(View.VISIBLE);
			effectRadioGroup.setVisibility(View.VISIBLE);
			defaultSizeCheckBox.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			showWordView.setVisibility(View.GONE);
			// read level from pref
			int level = 0;
			if (sp != null) {
				level = readVolume(sp);
				touchEffectType = sp.getInt(PreferenceKeys.getInstance()
						.getString(157),
						touchEffectType);
				// Example: a stored level of 7 gives soundVolume 0.7.
				soundVolume = (0.1f * level);
			}
			fontSizeSeekBar.setMax(9);
			fontSizeSeekBar.setProgress(level);
			smallLabel.setText(marks[8]);
			bigLabel.setText(marks[9]);
			selectTouchEffect(touchEffectType);
			break;
		case CLICK_INDEX_FONTSIZE:
			showWordView.setVisibility(View.VISIBLE);
			defaultSizeCheckBox.setVisibility(View.VISIBLE);
			boolean defaultFontSize = GlobalState.settings
					.getFlag(26);
			fontSizeSeekBar.setMax(maxFontLevel);
			smallLabel.setText(marks[8]);
			bigLabel.setText(marks[9]);
			// With the default flag set, the bar shows defaultFontLevel whatever setting 27 holds.
			if (defaultFontSize) {
				fontSizeSeekBar.setProgress(defaultFontLevel);
			} else {
				byte fontLevel = GlobalState.settings
						.getData(27);
				fontSizeSeekBar.setProgress(fontLevel);
			}
			defaultSizeCheckBox.setChecked(defaultFontSize);
			break;
		case CLICK_INDEX_VIBRATE:
			mTitle.setVisibility(View.GONE);
			showWordView.setVisibility(View.GONE);
			defaultSizeCheckBox.setVisibility(View.GONE);
			level = 0;
			if (sp != null) {
				level = readVibrateLevel(sp);
			}
			fontSizeSeekBar.setMax(9);
			fontSizeSeekBar.setProgress(level);
			smallLabel.setText(marks[6]);
			bigLabel.setText(marks[7]);
			break;
		default:
			break;
		}
	}

	private int readVibrateLevel(PrefsManager sp) {
		return (CandSkin.skinVibrateLevel >= 0) ? sp.getInt(
				PreferenceKeys.getInstance().getString(221),
				CandSkin.skinVibrateLevel) : sp.getInt(
				PreferenceKeys.getInstance().getString(65), 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The new effect replays the current volume, but only once a nonzero volume is known.
		touchEffectType = getTouchEffectType();
		if (Float.compare(soundVolume, 0.0f) > 0) {
			FeedbackFactory.getFeedback(touchEffectType).setVolume(
					getContext(), soundVolume);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isCheck) {
		switch (menuFunction) {
		case CLICK_INDEX_FONTSIZE:
			// Checking restores defaultFontLevel; unchecking leaves the bar where it is. Either
			// way the preview size is recomputed.
			if (isCheck) {
				fontSizeSeekBar.setProgress(defaultFontLevel);
			}
			fontSize = fontSizeFromProgress(fontSizeSeekBar.getProgress());
			showWordView.setTextSize(fontSize);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button saves; any other button closes without writing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			switch (menuFunction) {
			case CLICK_INDEX_SOUND:
			case CLICK_INDEX_VIBRATE:
				PrefsManager sp = PrefsManager.getInstance();
				if (sp != null) {
					String key = menuFunction == MenuFunction.CLICK_INDEX_VIBRATE ? getVibrateDataKey()
							: getVolumeDataKey();
					// The raw progress, 0 to 9, is stored as the level.
					int level = fontSizeSeekBar.getProgress();
					sp.putInt(key, level);
					if (menuFunction == MenuFunction.CLICK_INDEX_SOUND) {
						// The static KeyboardSettings fields are updated along with the stored
						// values; the touch effect is saved only in the sound case.
						KeyboardSettings.maxCandidates = (byte) level;
						KeyboardSettings.keyboardHeightLevel = touchEffectType;
						sp.putInt(PreferenceKeys.getInstance().getString(157),
								KeyboardSettings.keyboardHeightLevel);
					} else {
						KeyboardSettings.screenMode = (byte) level;
					}
					// One apply after all puts.
					sp.apply();
				}
				break;
			case CLICK_INDEX_FONTSIZE:
				// Font size goes to GlobalState.settings 26 and 27 rather than PrefsManager.
				GlobalState.settings.setData(26,
						defaultSizeCheckBox.isChecked() ? 1 : 0);
				GlobalState.settings.setData(27,
						fontSizeSeekBar.getProgress());
				break;
			default:
				break;
			}
			if (GlobalState.imeService != null)
				GlobalState.imeService.resetSysState();
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromtouch) {
		switch (menuFunction) {
		case CLICK_INDEX_FONTSIZE:
			// Moving off the default level unchecks default-size; moving back onto it does not
			// check it.
			if (fontSizeSeekBar.getProgress() != defaultFontLevel)
				defaultSizeCheckBox.setChecked(false);
			fontSize = fontSizeFromProgress(fontSizeSeekBar.getProgress());
			showWordView.setTextSize(fontSize);
			break;
		case CLICK_INDEX_SOUND:
			// Previews only on user drags to a nonzero level; the programmatic setProgress in
			// setMenuFunction plays nothing.
			if (progress > 0 && fromtouch) {
				float currentVolume = (0.1f * progress);
				try {
					soundVolume = currentVolume;
					if (Float.compare(soundVolume, 0.0f) > 0) {
						FeedbackFactory.getFeedback(touchEffectType)
								.setVolume(getContext(), soundVolume);
					}
				} catch (Exception e) {
					// preview failures are ignored
				}
			}
			break;
		case CLICK_INDEX_VIBRATE:
			if (progress > 0 && fromtouch) {
				Vibrator vibrator = (Vibrator) getContext().getSystemService(
						Context.VIBRATOR_SERVICE);
				// 10 ms per step, so progress 9 vibrates for 90 ms.
				vibrator.vibrate(progress * 10);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Example: a stored short 28 of 48, sysScale 3 and progress 5 give 48 / 3 + 2 * (5 - 3) = 16 +
	 * 4 = 20.
	 */
	static public int fontSizeFromProgress(int progress) {
		return (int) (GlobalState.settings
				.getShort(28)
				/ GlobalState.sysScale + fontLevelStep
				* (progress - defaultFontLevel));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Sets the feedback back from volume previews to key feedback when the dialog closes.
		if (menuFunction == MenuFunction.CLICK_INDEX_SOUND) {
			FeedbackFactory.getCurrentFeedback().prepare(getContext(), false);
		}
	}

	/**
	 * Maps stored types 0 to 3 to a button, checks it and makes it visible; other values leave the
	 * group unchanged.
	 */
	private void selectTouchEffect(int value) {
		if (effectRadioGroup != null) {
			int id = -1;
			switch (value) {
			case 0:
				id = R.id.bt_default;
				break;
			case 1:
				id = R.id.bt_allegro;
				break;
			case 2:
				id = R.id.bt_tum;
				break;
			case 3:
				id = R.id.bt_skin;
				break;
			default:
				break;
			}
			if (-1 != id) {
				((RadioButton) effectRadioGroup.findViewById(id))
						.setChecked(true);
				((RadioButton) effectRadioGroup.findViewById(id))
						.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Inverse of selectTouchEffect, except that bt_allegro and no selection both give 1.
	 */
	private int getTouchEffectType() {
		int type = 1;
		if (effectRadioGroup != null) {
			int checkedId = effectRadioGroup.getCheckedRadioButtonId();
			switch (checkedId) {
			case R.id.bt_default:
				type = 0;
				break;
			case R.id.bt_tum:
				type = 2;
				break;
			case R.id.bt_skin:
				type = 3;
				break;
			default:
				break;
			}
		}
		return type;
	}

	private boolean isSkinAvailable() {
		return CandSkin.resources != null && CandSkin.resources.hasSkin;
	}

}
