/*
 * Click listener that finishes the hosting activity through QuickSettingLayout.finish when the
 * layout itself is clicked.
 */
package com.baidu.input.ime.front;

import android.view.View;

class QuickSettingCloseListener implements View.OnClickListener {
	final QuickSettingLayout layout;

	QuickSettingCloseListener(QuickSettingLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.finish();
	}
}
