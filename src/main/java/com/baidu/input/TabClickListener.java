/*
 * Turns a click on one of the activity's tab views into a tab selection.
 */
package com.baidu.input;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final ImeUserExperienceActivity activity;

	TabClickListener(ImeUserExperienceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tabViews == null) return;
			
		int tabId;
		if (v == activity.tabViews[0]) {
			tabId = 0;
		} else if (v == activity.tabViews[1]) {
			tabId = 1;
		} else {
			// Any view other than the first two tab views falls through to tab 2.
			tabId = 2;
		}
		activity.selectTab(tabId, true);
	}

}
