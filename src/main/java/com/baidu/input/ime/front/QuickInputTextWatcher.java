/*
 * Text watcher that, after every edit, activates the right button when the input has text,
 * deactivates it when empty, and clears logPending.
 */
package com.baidu.input.ime.front;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.util.ArrayUtil;

class QuickInputTextWatcher implements TextWatcher {
	final QuickInputView inputView;

	QuickInputTextWatcher(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(inputView.getInputText())) {
			// The activated state is only touched when hasHoneycomb is true, since
			// View.setActivated needs API 11; logPending is cleared either way.
			if (ArrayUtil.hasHoneycomb()) {
				inputView.rightButton.setActivated(false);
			}
		} else if (ArrayUtil.hasHoneycomb()) {
			inputView.rightButton.setActivated(true);
		}
		inputView.logPending = false;
	}
}
