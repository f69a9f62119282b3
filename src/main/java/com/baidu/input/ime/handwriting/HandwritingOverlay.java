package com.baidu.input.ime.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.InputHandler;
import com.baidu.ThemeColors;

/**
 * The panel laid over a full-screen handwriting board where the keyboard stands. It shades the
 * panel area, and a tap inside it closes the cloud popup.
 */
public final class HandwritingOverlay {
    private InputHandler controller;
    private Rect bounds;
    private final Paint paint = new Paint();
    private boolean pressed;

    public HandwritingOverlay(InputHandler controller) {
        this.controller = controller;
    }

    /** The overlay keeps the host's rect, so it follows the host's moves. */
    public void bindBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void draw(Canvas canvas, Rect rect) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        paint.setColor((ThemeColors.getBackgroundColor() & 0x00FFFFFF) | (pressed ? 0xCC000000 : 0x99000000));
        canvas.drawRect(rect, paint);
    }

    public void handleTouch(MotionEvent event) {
        boolean inside = bounds != null && bounds.contains((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = inside;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && inside && controller != null) {
                    controller.hideCloudPopup();
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
    }

    public void release() {
        controller = null;
        bounds = null;
        pressed = false;
    }
}
