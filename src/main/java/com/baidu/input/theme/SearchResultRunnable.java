/*
 * Handles one category or search reply for SkinSearchPage once toUI has posted it to the handler.
 * It dismisses the progress indicator, then either shows the error state or passes the first
 * string of the reply to parseResponse.
 */
package com.baidu.input.theme;

import android.view.View;

class SearchResultRunnable implements Runnable {
	final SkinSearchPage owner;
	final String[] result;
	final int reqType;

	SearchResultRunnable(SkinSearchPage owner, final String[] result, final int reqType) {
		this.owner = owner;
		this.result = result;
		this.reqType = reqType;
	}

	@Override
	public void run() {
		owner.dismissProgress();
		// A null or empty reply counts as a failure and clears resultLoaded, so a later
		// requestSearch(false) asks for the category list again.
		if (result == null || result.length == 0) {
			owner.showError();
			if (owner.noResultView != null) {
				owner.noResultView.setVisibility(View.GONE);
			}
			owner.resultLoaded = false;
		} else {
			owner.parseResponse(result[0], reqType);
		}
	}
}
