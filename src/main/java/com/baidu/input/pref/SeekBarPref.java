/*
 * A preference that shows a seek bar with a mark view and stores each progress change as an int
 * under its key. setParam and setLabel only record values. They take effect when onBindView copies
 * them into the bound SeekBar and MarkView, so they must be called before the view is bound or
 * rebound. Each progress change is persisted at once and marks the global settings as changed and
 * dirty. Depending on the key, it also sets a refresh flag bit or gives vibration or sound
 * feedback.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.R;

public final class SeekBarPref extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Filled from the XML default by onGetDefaultValue and used as the fallback in onBindView when
	 * nothing has been persisted yet.
	 */
	private int defaultProgress;
	private int start;
	private int step;
	private int max;
	private String labelLeft, labelRight;
	/**
	 * Stays true until setLabel is called; it is passed to MarkView to choose between its own
	 * marks and the given labels.
	 */
	private boolean defaultMarks = true;

	public SeekBarPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.adjbar);
	}

	/**
	 * 设置进度参数
	 * @param start 起始值
	 * @param step 增长值
	 * @param max 最大进度
	 */
	public final void setParam(int start, int step, int max) {
		this.start = start;
		this.step = step;
		this.max = max;
	}

	/**
	 * @param labelLeft 左标签
	 * @param labelRight 右标签
	 */
	public final void setLabel(String labelLeft, String labelRight) {
		this.labelLeft = labelLeft;
		this.labelRight = labelRight;
		defaultMarks = false;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Persisted on every change, including programmatic ones such as the setProgress call in
		// onBindView, not only on user drags.
		persistInt(progress);
		// 修改设置标志
        GlobalState.settingsChanged = true;
        GlobalState.prefsDirty = true;

		// The key is compared against fixed PreferenceKeys indexes and only the first matching
		// branch runs; a key that matches none only persists and sets the two flags.
		if (getKey().equals(PreferenceKeys.getInstance().getKey(73))) {
            GlobalState.refreshFlags |= 1;
		} else if (getKey().equals(PreferenceKeys.getInstance().getKey(195))) {
            GlobalState.refreshFlags |= 4;
		}
		else if(getKey().equals(PreferenceKeys.getInstance().getKey(65))) {
			// 震动灵敏度
	        if (fromUser) { // 用户拖动可以震动体验，震动不能太长
	           // Vibration length grows with progress: progress 5 vibrates for 50 ms, and zero
	           // skips it; only user drags trigger it.
	           if(progress > 0) ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(progress * 10);
	        }
		}
		else if(getKey().equals(PreferenceKeys.getInstance().getKey(66))) {
			// 声音灵敏度
	    	if (fromUser) { //用户拖动滚动条时播放声音，反馈音效的声音大小
	    		if(progress > 0) {
	                AudioManager am = ( AudioManager ) getContext().getSystemService(Context.AUDIO_SERVICE);
	                am.loadSoundEffects();
	                // Volume is progress times 0.05, so progress 10 plays at 0.5; sound effects
	                // are loaded before each playback.
	                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, (float)(progress * .05f));
	    		}
	    	} 
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected final Object onGetDefaultValue(TypedArray a, int index) {
		defaultProgress = a.getInt(index, 0);
		// Records the XML default for later binding, then returns the superclass result unchanged.
		return super.onGetDefaultValue(a, index);
	}

	@Override
	protected final void onBindView(View view) {
		super.onBindView(view);

		// Relies on the adjbar layout: child 0 must be the title TextView and child 1 a
		// LinearLayout holding the SeekBar and then the MarkView, or the casts fail.
		ViewGroup innerLayout = (ViewGroup) view;
		TextView title = (TextView) innerLayout.getChildAt(0);

		title.setTextSize(ImeMainConfigActivity.textSize);
		title.setTextColor(ImeMainConfigActivity.textColor);

		LinearLayout layout = (LinearLayout) innerLayout.getChildAt(1);

		SeekBar seekBar = (SeekBar) layout.getChildAt(0);
		// The max is set before the progress so that a persisted value is not clamped to the old
		// range. The listener is attached first, so this setProgress can itself call
		// onProgressChanged.
		seekBar.setMax(max);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(getPersistedInt(defaultProgress));

		MarkView marks = (MarkView) layout.getChildAt(1);
		marks.max = max;
		marks.step = step;
		marks.start = start;
		marks.labelLeft=labelLeft;
		marks.labelRight=labelRight;
		marks.defaultMarks = defaultMarks;

		view.setPressed(true);
	}
}
