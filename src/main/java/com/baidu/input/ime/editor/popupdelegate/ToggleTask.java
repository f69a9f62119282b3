/*
 * Runnable that plays a short switch animation on the voice popup, then flips
 * KeyboardSettings.useCloudSkin. It stores the flag as "1" or "0" under preference key 139, copies
 * it into the popup's cantonese field, and sends message 2 so the handler restarts recognition.
 * While rotating stays set, rotateAngle rises by one every 20 ms, capped at 18. When micRect is
 * null, all of this is skipped, but rotating is cleared either way.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

class ToggleTask implements Runnable {
	ToggleTask(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public void run() {
		if (popup.micRect != null) {
			popup.rotateAngle = 0;
			while (popup.rotating) {
				popup.rotateAngle++;
				if (popup.rotateAngle > 18) {
					popup.rotateAngle = 18;
					break;
				}
				if (popup.editor != null)
					popup.editor.postInvalidate();
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			KeyboardSettings.useCloudSkin = !KeyboardSettings.useCloudSkin;
			PrefsManager prefs = PrefsManager.getInstance();
			if (prefs != null)
				prefs.putString2(PreferenceKeys.getInstance().getString(
						139), KeyboardSettings.useCloudSkin ? "1" : "0")
						.apply();
			popup.cantonese = KeyboardSettings.useCloudSkin;
			popup.rotating = false;
			popup.rotateAngle = 0;
			popup.mHandler.sendMessage(popup.mHandler.obtainMessage(2));
		}
		popup.rotating = false;
	}

	final VoiceInputPopup popup;
}
