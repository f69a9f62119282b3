/*
 * Main-thread handler for the voice popup. Message 2 restarts recognition if a voice engine
 * exists, and message 1 moves the popup to state 0 with code -18. Other messages go to the default
 * Handler.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.os.Handler;
import android.os.Message;

class PopupHandler extends Handler {
	PopupHandler(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (popup.voiceEngine != null)
				popup.voiceEngine.restartRecognition(false);
			return;

		case 1:
			popup.changeState((byte) 0, -18);
			return;
		}
		super.handleMessage(msg);
	}

	final VoiceInputPopup popup;
}
