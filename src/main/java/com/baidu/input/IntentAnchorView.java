package com.baidu.input;

import android.content.Context;
import android.view.View;

/**
 * An "anchor" view for the pop-up window; once it is attached to the window
 * it hands the activity's Intent and itself back to the activity
 */
class IntentAnchorView extends View {

	final ImeUserExperienceActivity activity;

	IntentAnchorView(ImeUserExperienceActivity activity, Context context) {
		super(context);
		this.activity=activity;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		activity.showIntentPopup(activity.getIntent(), this);
	}

}
