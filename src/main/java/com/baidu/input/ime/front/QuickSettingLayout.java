/*
 * Quick settings panel with switches for the clipboard icon, the fling banner and the keep-alive
 * notification, backed by FloatWindowConfig. The constructor fetches the config and inflates the
 * views; handleIntent then syncs the checkboxes from the config and shows the notification row
 * only when key_from_noti is true. Row taps flip their checkbox, so both paths end in
 * onCheckedChanged, which writes the config, updates the label, may cancel the notification or
 * stop FloatWindowService, and refreshes all float windows.
 */
package com.baidu.input.ime.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowService;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

/**
 * 快捷设置界面。
 * 
 * <p>
 * 功能：
 * <li>设置图标、滑动和通知这三项的开关状态
 * <li>进入其他设置项
 * <li>退出界面。
 */
public class QuickSettingLayout extends RelativeLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, FrontDataSource {

	private final Context mContext;
	private View notificationView;

	/**
	 * @param context The Context the view is running in, through which it can
	 *                access the current theme, resources, etc.
	 */
	public QuickSettingLayout(Context context) {
		super(context);
		this.mContext = context;
		// init must run before handleIntent or onCheckedChanged read floatWindowSettings;
		// setupViews binds the views they use.
		init();
		setupViews();
	}

	private FloatWindowConfig floatWindowSettings;
	private CompoundButton iconCheckBox;
	private CompoundButton flingCheckBox;
	private CompoundButton notificationCheckBox;

	public final void init() {
		floatWindowSettings = FloatWindowConfig.getInstance(mContext);
	}

	public final void setupViews() {
		// Clicks landing on the layout itself finish the activity; the rows and buttons registered
		// below handle their own clicks.
		setOnClickListener(new QuickSettingCloseListener(this));
		// inflate attaches the layout as children of this view, so the findViewById calls below
		// find them.
		inflate(mContext, R.layout.front_quick_setting, this);
		View moreBtn = findViewById(R.id.btn_more);
		View allowIconView = findViewById(R.id.btn_allowicon);
		iconCheckBox = (CompoundButton) findViewById(R.id.checkbox_allowicon);
		View allowFlingView = findViewById(R.id.btn_allowfling);
		flingCheckBox = (CompoundButton) findViewById(R.id.checkbox_allowfling);
		notificationView = findViewById(R.id.btn_allownotification);
		notificationCheckBox = (CompoundButton) findViewById(R.id.checkbox_allownotification);
		View finishBtn = findViewById(R.id.btn_finish);
		moreBtn.setOnClickListener(this);
		allowIconView.setOnClickListener(this);
		allowFlingView.setOnClickListener(this);
		notificationView.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// Listeners are attached before handleIntent sets initial states, so any setChecked there
		// that changes a box also runs onCheckedChanged.
		iconCheckBox.setOnCheckedChangeListener(this);
		flingCheckBox.setOnCheckedChangeListener(this);
		notificationCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public final void handleIntent(Intent intent) {
		// A null intent keeps the notification row's visibility but still syncs the checkboxes.
		if (intent != null) {
			boolean fromNoti = intent.getBooleanExtra("key_from_noti", false);
			if (fromNoti) {
				notificationView.setVisibility(View.VISIBLE);
			} else {
				notificationView.setVisibility(View.GONE);
			}
		}
		iconCheckBox.setChecked(floatWindowSettings.isClipboardEnabled());
		flingCheckBox.setChecked(floatWindowSettings.isBannerEnabled());
		notificationCheckBox.setChecked(floatWindowSettings.isKeepAlive());

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_more:
			if (null != GlobalState.settings)
				GlobalState.settings.addCount((short) 468);
			Intent intent = new Intent();
			intent.setClass(mContext, ImeSubConfigActivity.class);
			intent.putExtra("settype", (byte) 15);
			intent.putExtra("title", mContext.getString(R.string.front_quick_access));
			mContext.startActivity(intent);
			break;
		case R.id.btn_allowicon:
			// Row taps only flip the checkbox; the config write happens in onCheckedChanged.
			iconCheckBox.setChecked(!iconCheckBox.isChecked());
			break;
		case R.id.btn_allowfling:
			flingCheckBox.setChecked(!flingCheckBox.isChecked());
			break;
		case R.id.btn_allownotification:
			notificationCheckBox.setChecked(!notificationCheckBox.isChecked());
			break;
		case R.id.btn_finish:
			finish();
			break;
		}
	}

	/**
	 * Does nothing when the context is not an Activity, so the panel then stays open.
	 */
	final void finish() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == iconCheckBox) {
			floatWindowSettings.setClipboardEnabled(buttonView.isChecked());
		} else if (buttonView == flingCheckBox) {
			floatWindowSettings.setBannerEnabled(buttonView.isChecked());
		} else if (buttonView == notificationCheckBox) {
			floatWindowSettings.setKeepAlive(buttonView.isChecked());
		}
		// The label is shown while icon and fling are both off and hidden otherwise.
		if (!iconCheckBox.isChecked() && !flingCheckBox.isChecked()) {
			findViewById(R.id.label_openfloat).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.label_openfloat).setVisibility(View.GONE);
		}

		// Reads the config, so any checkbox change cancels the notification while keep-alive is
		// off, not only the notification box.
		if (!floatWindowSettings.isKeepAlive()) {
			FrontNoteNotifier.getInstance(mContext).cancelNotification();
		}
		// The service stops only when all three options are off; icon off, fling off and
		// keep-alive on keeps it running.
		if (!(floatWindowSettings.isClipboardEnabled())
				&& !(floatWindowSettings.isBannerEnabled())
				&& !(floatWindowSettings.isKeepAlive())) {
			Intent intent = new Intent(mContext.getApplicationContext(), FloatWindowService.class);
			mContext.stopService(intent);
		}
		// Refresh runs after every change, including one that stopped the service.
		FloatWindowManager.getInstance(mContext).refreshAll();
	}

	@Override
	public void onExit() {
		// After the panel closes, the manager's helper decides whether the float window should be
		// marked for showing.
		FloatWindowManager.getInstance(mContext).getHelper().showFloatWindowIfNeeded();
	}
}
