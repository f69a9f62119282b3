package com.baidu.input;

import android.content.Context;
import android.view.View;

/**
 * An empty view which hands the activity's Intent back to the activity once
 * it is attached to the window
 */
class AttachIntentView extends View {
	
	final ImeUserExperienceActivity activity;

	AttachIntentView(ImeUserExperienceActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		activity.handleIntent(activity.getIntent());
	}
	
	

}
