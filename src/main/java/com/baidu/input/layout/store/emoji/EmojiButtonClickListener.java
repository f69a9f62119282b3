/*
 * Maps the clicked view's id to an action code and passes it with the dialog's item to the
 * dialog's action listener. Clicks are ignored until the dialog holds an item with autoInstall
 * set.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

class EmojiButtonClickListener implements View.OnClickListener {
	final EmojiDetailDialog dialog;
	EmojiButtonClickListener(EmojiDetailDialog dialog) {
		this.dialog = dialog;
	}
    public void onClick(View v) {
        if (dialog.emojiItem == null || dialog.emojiItem.autoInstall == false) {
            return;
        }

        // Ids 0 to 4 map to codes 1, 2, 5, 3 and 4, and any other id gives 6; for example id 2
        // sends 5.
        byte btnState = 0;
        switch(v.getId()) {
        case 0:
            btnState = 1;
            break;
        case 1:
            btnState = 2;
            break;
        case 2:
            btnState = 5;
            break;
        case 3:
            btnState = 3;
            break;
        case 4:
            btnState = 4;
            break;
        default:
            btnState = 6;
            break;
        }

        if (dialog.actionListener != null) {
            dialog.actionListener.onDetailAction(dialog.emojiItem, btnState);
        }

    }
}
