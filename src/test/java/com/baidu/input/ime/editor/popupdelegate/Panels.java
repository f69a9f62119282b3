package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;

import java.util.Arrays;

import org.robolectric.shadows.ShadowLooper;

/** A finger on the popup over the keyboard, after the window has drawn it. */
final class Panels {
    private Panels() {
    }

    static EditorPopupView popup() {
        return GlobalState.editorPopup;
    }

    /** The window draws the popup, which lays it out, before a finger can reach it. */
    static PopupDelegate drawn() {
        PopupDelegate panel = popup().getPopupHandler();
        popup().draw(new Canvas(Bitmap.createBitmap(panel.viewWidth, panel.viewHeight, Bitmap.Config.ARGB_8888)));
        return panel;
    }

    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        popup().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the rows of a drawn list up until row shows in its box, then taps the row. */
    static void tapRow(PopupState list, int row) {
        int rowHeight = list.scrollRect.height() / list.items.length;
        int x = list.popupRect.centerX();
        int top = list.popupRect.top + list.patchPadding[1] + rowHeight / 2;
        int bottom = list.popupRect.bottom - list.patchPadding[3] - rowHeight / 2;
        while (list.scrollRect.top + row * rowHeight + rowHeight / 2 > bottom) {
            touch(MotionEvent.ACTION_DOWN, x, bottom);
            for (int y = bottom; y >= top; y -= rowHeight / 2) {
                touch(MotionEvent.ACTION_MOVE, x, y);
            }
            touch(MotionEvent.ACTION_UP, x, top);
        }
        tap(x, list.scrollRect.top + row * rowHeight + rowHeight / 2);
    }

    /** The logo key opens the logo menu, and a finger taps its row of that name. */
    static void logoMenuRow(ImeHost host, String name) {
        host.ime.controller.dispatchKeyCode(31);
        LogoMenuDelegate menu = (LogoMenuDelegate) drawn();
        tapRow(menu, Arrays.asList(menu.items).indexOf(name));
    }
}
