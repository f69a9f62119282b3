/*
 * Callback for a custom list preference's confirmation prompt: on selection it stores the chosen
 * value, logs the account out when the key maps to index 228, and refreshes the summary.
 */
package com.baidu.input.pref;

import android.preference.ListPreference;

import com.baidu.input.StateCallback;
import com.baidu.input.pub.AccountManager;

class CustListCallback implements StateCallback {
	final CustListPref pref;
	final String value;
	final String currentValue;
	final ListPreference listPreference;
	final String key;

	CustListCallback(CustListPref pref, String value, String currentValue, ListPreference listPreference, String key) {
		this.pref = pref;
		this.value = value;
		this.currentValue = currentValue;
		this.listPreference = listPreference;
		this.key = key;
	}

	@Override
	public void onSelected(byte selectedIndex) {
		// Choosing the value already set does nothing, so no logout or refresh happens.
		if (!value.equals(currentValue)) {
			listPreference.setValue(value);
			if (PrefPageController.findKeyIndex(key) == 228)
				AccountManager.getInstance().logout();
			pref.refreshSummary();
		}
	}

	@Override
	public void onDismissed(byte selectedIndex) {}
}
