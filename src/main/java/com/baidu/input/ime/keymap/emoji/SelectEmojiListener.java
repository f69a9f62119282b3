/*
 * Handles the confirm button of the delete dialog. It deletes the emoji package for the panel's
 * category, bumps a settings counter, flags the panel for rebuild and clamps the selection. It
 * then reselects the item through the current screen.
 */
package com.baidu.input.ime.keymap.emoji;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;

class SelectEmojiListener implements
		android.content.DialogInterface.OnClickListener {
	final EmojiPanel panel;
	final String uid;

	SelectEmojiListener(EmojiPanel panel, String uid) {
		this.panel = panel;
		this.uid = uid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only ids longer than two characters are deleted; the view is redrawn and the dialog
		// dismissed either way.
		if (!TextUtils.isEmpty(uid) && uid.length() > 2) {
			GlobalState.emojiManager.deletePackage(uid, panel.category);
			GlobalState.settings.addCount((short) 330);
			panel.needsRebuild = true;

			// The tab list is read after deletePackage, and a selection at or past its last entry
			// moves to the last entry.
			if (panel.selectedIndex >= (GlobalState.emojiManager.tabIds.get(
					panel.category).size() - 1)) {
				panel.selectedIndex = GlobalState.emojiManager.tabIds.get(
						panel.category).size() - 1;

				// Scrolls so the selection sits centred, clamped at both ends. For example, with
				// visibleCount 5, totalCount 10 and selectedIndex 9, 9 - 2 is not negative, and 9
				// + 2 > 9 with 5 <= 10, so the result is 10 - 5 = 5.
				int visibleCategoryEnd = panel.selectedIndex
						- (panel.visibleCount / 2) < 0 ? 0 : panel.selectedIndex
						+ (panel.visibleCount / 2) > panel.totalCount - 1
						&& panel.visibleCount <= panel.totalCount ? panel.totalCount
						- panel.visibleCount : panel.selectedIndex
						- (panel.visibleCount / 2);
				panel.isAnimating = true;
				panel.scrollTo(visibleCategoryEnd * panel.cellWidth);
			}

			((EmojiKeyHandler) GlobalState.imeService.inputView.currentScreen).selectItem(
					panel.category, panel.selectedIndex, false);
		}

		panel.inputHandler.update();
		dialog.dismiss();
	}
}
