/*
 * A click on the settings view itself only closes its activity through ClipSettingView.finish.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ClipSettingFinishListener implements android.view.View.OnClickListener {
	final ClipSettingView owner;
	
	ClipSettingFinishListener(ClipSettingView owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
