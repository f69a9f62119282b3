/*
 * Posted after the guide popup shows; it marks the HandwritingGuide dismissed, but only while that
 * guide is still the type-8 delegate.
 */
package com.baidu.input.ime.editor;

import com.baidu.input.ime.editor.popupdelegate.HandwritingGuide;

class PopupDelayTask implements Runnable {
	final EditorPopupView editor;

	PopupDelayTask(EditorPopupView editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		if (editor.popupDelegate != null
				&& editor.popupType == 8
				&& editor.popupDelegate instanceof HandwritingGuide) {
			((HandwritingGuide) editor.popupDelegate).setDismissed();
		}
	}
}
