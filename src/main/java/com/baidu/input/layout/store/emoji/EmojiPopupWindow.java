/*
 * Acts as a full-screen loading popup for detail loads. It is shown centred over the owner's root
 * layout when a load starts and dismissed when it ends. Dismissing it early makes isLoadCancelled
 * report true.
 */
package com.baidu.input.layout.store.emoji;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

class EmojiPopupWindow extends PopupWindow implements EmojiDetailLoadListener {

    final EmojiStoreView owner;

    EmojiPopupWindow(EmojiStoreView owner, View popupView) {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
        super(popupView, -1, -1);
        this.owner = owner;
    }

    @Override
    public void onLoadStart() {
        showAtLocation(owner.getRootLayout(), Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean isLoadCancelled() {
        return !super.isShowing();
    }

    @Override
    public void onLoadEnd() {
        dismiss();
    }

}
