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
		// Only ids longer than two characters are added; the popup is updated and the dialog
		// dismissed either way.
		if (!TextUtils.isEmpty(uid) && uid.length() > 2) {
			GlobalState.userEmojis.addEmoji(uid, panel.categoryIndex);
			GlobalState.settings.addCount((short) 330);
			panel.dirty = true;

			if (panel.selectedIndex >= (GlobalState.userEmojis.categories.get(
					panel.categoryIndex).size() - 1)) {
				panel.selectedIndex = GlobalState.userEmojis.categories.get(
						panel.categoryIndex).size() - 1;

				// Centres the selection and clamps at both ends. With visibleCount 5 and
				// totalCount 20, index 19 gives 15 and index 1 gives 0.
				int visibleCategoryEnd = panel.selectedIndex
						- (panel.visibleCount / 2) < 0 ? 0 : panel.selectedIndex
						+ (panel.visibleCount / 2) > panel.totalCount - 1
						&& panel.visibleCount <= panel.totalCount ? panel.totalCount
						- panel.visibleCount : panel.selectedIndex
						- (panel.visibleCount / 2);
				panel.scrolling = true;
				panel.scrollTo(visibleCategoryEnd * panel.rowHeight);
			}

			((EmojiPanel2) GlobalState.imeService.emojiView.emojiPanel).selectItem(
					panel.categoryIndex, panel.selectedIndex, false);
		}

		panel.popup.update();
		dialog.dismiss();
	}
}
