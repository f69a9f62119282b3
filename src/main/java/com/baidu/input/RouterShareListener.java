package com.baidu.input;

import com.baidu.input.ime.event.ShareCallback;

/**
 * after things done, we'll finish the current container activity
 */
class RouterShareListener implements ShareCallback{
	final SchemeRouter router;

	RouterShareListener(SchemeRouter schemeRouter) {
		router = schemeRouter;
	}

	@Override
	public void onStart() {
		//nothing to do here
	}

	@Override
	public void onResult(byte resultCode) {
		router.activity.finish();
	}
}
