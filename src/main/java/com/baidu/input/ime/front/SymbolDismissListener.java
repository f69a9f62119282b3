/*
 * When the PopupWindow this listener is attached to closes, it also dismisses clipListView's
 * symbolPopup if that popup exists and is still showing.
 */
package com.baidu.input.ime.front;

import android.widget.PopupWindow;

class SymbolDismissListener implements PopupWindow.OnDismissListener {
    final ClipExpandableListView clipListView;

    SymbolDismissListener(ClipExpandableListView clipListView)
    {
        this.clipListView = clipListView;
    }

    @Override
    public void onDismiss()
    {
        if (clipListView.symbolPopup != null && clipListView.symbolPopup.isShowing() == true)
        {
            clipListView.symbolPopup.dismiss();
        }
    }
}
