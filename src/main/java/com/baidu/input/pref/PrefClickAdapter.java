/*
 * Forwards any selection to the preference's click handler; dismissal is ignored and the byte
 * value is unused.
 */
package com.baidu.input.pref;

import com.baidu.input.StateCallback;

class PrefClickAdapter implements StateCallback {

	final AbsCustPref pref;

	PrefClickAdapter(AbsCustPref pref) {
		this.pref = pref;
	}

	@Override
	public void onSelected(byte value) {
		pref.handleClick();
	}

	@Override
	public void onDismissed(byte value) {
	}

}
