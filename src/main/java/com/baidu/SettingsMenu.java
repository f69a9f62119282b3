/*
 * Builds a popup of text rows over the keyboard's input view and turns a tap on a row into the
 * matching keyboard action. The rows are rebuilt at each show, so the settings row follows
 * fromLogoMenu at that moment. minY places the window both when it is shown and on each later
 * update.
 */
package com.baidu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

/**
 * Menu of the float keyboard, shown with its top at minY: keyboard height, back to the docked
 * keyboard and, when it stands in for the logo menu, the settings screen.
 */
public class SettingsMenu implements View.OnClickListener {
    private final Context context;
    private final PopupWindow window;
    private final LinearLayout list;
    private int minY;
    private boolean fromLogoMenu;

    public SettingsMenu(Context context, int minY) {
        this.context = context;
        this.minY = minY;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0xf0ffffff));
        window.setOutsideTouchable(true);
        // Without clipping, the window may be placed at minY even where that reaches past the
        // screen edge.
        window.setClippingEnabled(false);
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setIsFromLogoMenu(boolean fromLogoMenu) {
        this.fromLogoMenu = fromLogoMenu;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    private void addRow(int id, String text) {
        TextView row = new TextView(context);
        int padding = (int) (12 * GlobalState.sysScale);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setTextSize(16);
        row.setTextColor(0xff333333);
        row.setText(text);
        // The id is the action code that onClick switches on.
        row.setId(id);
        row.setOnClickListener(this);
        list.addView(row);
    }

    public void show() {
        View anchor = GlobalState.imeService == null ? null : GlobalState.imeService.inputView;
        // Without a window token the input view is not attached, and showAtLocation would fail.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Old rows are removed first, so repeated shows do not stack duplicates.
        list.removeAllViews();
        addRow(0, "键盘高度");
        addRow(1, "普通键盘");
        if (fromLogoMenu) {
            addRow(2, "设置");
        }
        window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, minY);
    }

    /** Keeps the menu at minY after the keyboard moved. */
    public void update() {
        if (window.isShowing()) {
            // Width and height of -1 keep the current size; only the position moves.
            window.update(0, minY, -1, -1);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the chosen action runs, so it never stays over the next
        // popup.
        dismiss();
        switch (v.getId()) {
        case 0:
            GlobalState.editorPopup.setPopupHandler((byte) 12);
            GlobalState.editorPopup.show(GlobalState.imeService.inputView);
            break;
        case 1:
            // 109 switches the float keyboard off, as the logo menu's float entry does.
            GlobalState.imeService.controller.dispatchKeyCode(109);
            break;
        // Only row 2, present when the menu stands in for the logo menu, reaches this branch and
        // opens the settings screen.
        default:
            IntentRouter.launchByType(GlobalState.imeService, (byte) 2, null);
            break;
        }
    }
}
