/*
 * Runnable that asks the voice popup's voice engine to dismiss its recognition UI when run.
 */
package com.baidu.input.ime.editor.popupdelegate;

class CloseTask implements Runnable {
	CloseTask(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public void run() {
		popup.voiceEngine.dismissRecognitionUi();
	}

	final VoiceInputPopup popup;
}
