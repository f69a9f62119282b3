/*
 * Dismisses the held detail dialog when called, if it is showing; the success flag is not read.
 */
package com.baidu.input.layout.store.emoji;

class DismissOnDone implements  DismissCallback {

    EmojiDetailDialog dialog;
    DismissOnDone(EmojiDetailDialog dialog) {
        this.dialog =  dialog;
    }

    public void onDismiss(boolean isSuccess) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
