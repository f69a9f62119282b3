package com.baidu.input;

import android.widget.PopupWindow;

/**
 * forward dismiss events of the pop-up window to the activity's dismiss
 * listener
 */
class DismissForwardListener implements PopupWindow.OnDismissListener {
	final ImeUserExperienceActivity activity;
	DismissForwardListener(ImeUserExperienceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.dismissListener.onDismiss();
	}

}
