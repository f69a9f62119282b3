/*
 * Runnable that closes the hint popup's editor view, but only if the view exists and is still
 * showing.
 */
package com.baidu.input.ime.editor.popupdelegate;

class DismissTask implements Runnable {
	DismissTask(SpaceVoiceHintPopup hintPopup) {
		delegate = hintPopup;
	}

	@Override
	public void run() {
		if (delegate.editor != null && delegate.editor.isShowing())
			delegate.editor.dismiss();
	}

	final SpaceVoiceHintPopup delegate;
}
