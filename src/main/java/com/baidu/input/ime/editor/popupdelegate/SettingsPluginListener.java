/*
 * Close listener that, when a popup closes, stores true under preference key 217 through
 * PrefsManager. It writes only when an app context and a PrefsManager instance are both available.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.layout.store.plugin.PopupCloseListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

class SettingsPluginListener implements PopupCloseListener {
	SettingsPluginListener(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public void onPopupClose() {
		if (GlobalState.appContext != null) {
			PrefsManager prefs = PrefsManager.getInstance();
			if (prefs != null)
				prefs.putBoolean(
						PreferenceKeys.getInstance().getString(217), true)
						.apply();
		}
	}

	final VoiceInputPopup popup;
}
