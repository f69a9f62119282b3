/*
 * Handles the positive button of the handwriting download alert. With netStat 0, it opens a
 * LaunchDialog only if the visible checkbox is ticked, then launches intent type 27 and ignores
 * any failure. For any other netStat, it opens a LaunchDialog.
 */
package com.baidu.input.ime.editor;

import android.content.DialogInterface;

import com.baidu.LaunchDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

class NetworkAlertClickListener implements DialogInterface.OnClickListener {
	final EditorPopupView editor;

	NetworkAlertClickListener(EditorPopupView editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (GlobalState.netStat) {
		case 0:
			if (editor.hwDownloadCheckBox != null
					&& editor.hwDownloadCheckBox.isShown()
					&& editor.hwDownloadCheckBox.isChecked()) {
				new LaunchDialog(editor.getContext());
			}
			try {
				IntentRouter.launchByType(editor.getContext(),
						(byte) 27, null);
			} catch (Exception e) {
				// swallow
			}
			break;
		default:
			new LaunchDialog(editor.getContext());
		}
	}
}
