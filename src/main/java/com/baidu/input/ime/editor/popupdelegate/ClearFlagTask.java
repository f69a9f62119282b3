/*
 * Runnable that sets settings flag 2494 to false each time it is run.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.pub.GlobalState;

class ClearFlagTask implements Runnable {
	ClearFlagTask(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public void run() {
		GlobalState.settings.setFlag(2494, false);
	}

	final VoiceInputPopup popup;
}
