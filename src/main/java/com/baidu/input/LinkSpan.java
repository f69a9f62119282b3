package com.baidu.input;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;

/**
 * the span which provide the hypertext linking feature
 */
class LinkSpan extends ClickableSpan {
	final Context context;
	final ImeUserExperienceActivity activity;

	LinkSpan(ImeUserExperienceActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		// when clicked, record the click and launch the link target
		activity.linkClicked = true;
		IntentRouter.launchByType(context, (byte) 30,
				ResourceStrings.uriFormats[36]);

	}
}
