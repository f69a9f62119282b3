/*
 * Hosts this view as the content of a popup that lets touches through and may extend past the
 * screen edges. The view shows either one hint string or a row of characters, never both:
 * setHintStr clears the row, and setChars with a non-null array clears the hint. select moves the
 * highlight, and getChosenStr reads back the highlighted character, or the hint when there is no
 * row. showAt uses the current width and height, so any resizing must come before it.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.input.pub.GlobalState;

/**
 * The key hint popup: the character of the pressed key, or a row of characters to choose from
 * with the chosen one marked. Run as a task, it closes the popup.
 */
public final class CandidateHelper extends View implements Runnable {
    public int width;
    public int height;
    public int offsetX;
    private final PopupWindow popup;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private String hintStr;
    private char[] chars;
    private int selected;
    private boolean floatMode;

    public CandidateHelper(Context context) {
        super(context);
        popup = new PopupWindow(this);
        popup.setBackgroundDrawable(null);
        popup.setClippingEnabled(false);
        popup.setTouchable(false);
        paint.setTextAlign(Paint.Align.CENTER);
        init();
    }

    /** Sizes the popup for the current screen scale. */
    public void init() {
        // A zero or negative scale falls back to 1; a scale of 1.5 gives a 96 by 108 popup with
        // 54-pixel text.
        float scale = GlobalState.selfScale > 0 ? GlobalState.selfScale : 1.0F;
        width = (int) (64 * scale);
        height = (int) (72 * scale);
        offsetX = 0;
        paint.setTextSize(36 * scale);
    }

    public void setHintStr(String str) {
        hintStr = str;
        chars = null;
        if (str != null) {
            // A new hint puts width, height and offsetX back to their scaled defaults, undoing any
            // change callers made to these public fields.
            init();
        }
        invalidate();
    }

    /** Shows the characters to choose from; null keeps the last choice for getChosenStr. */
    public void setChars(char[] chars, boolean floatMode) {
        if (chars != null) {
            this.chars = chars;
            this.selected = 0;
            this.hintStr = null;
            this.floatMode = floatMode;
        }
        invalidate();
    }

    public void select(int index) {
        if (chars != null && index >= 0 && index < chars.length) {
            selected = index;
            invalidate();
        }
    }

    public String getChosenStr() {
        // An empty row fails this test and returns the hint, which setChars has already set to
        // null.
        if (chars != null && selected < chars.length) {
            return String.valueOf(chars[selected]);
        }
        return hintStr;
    }

    public void showAt(View parent, int x, int y) {
        // Without a window token the popup has nowhere to attach, so the call does nothing.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        // A popup already on screen is moved and resized in place rather than shown a second time.
        if (popup.isShowing()) {
            popup.update(x, y, width, height);
        } else {
            popup.setWidth(width);
            popup.setHeight(height);
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void run() {
        dismiss();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(floatMode ? 0xE0333333 : ThemeColors.getBackgroundColor());
        canvas.drawRect(0, 0, w, h, paint);
        // Centres the text vertically, since ascent is negative: with h 72, ascent -33 and descent
        // 9, the baseline is 36 + 12 = 48.
        float baseline = h / 2f - (paint.descent() + paint.ascent()) / 2f;
        if (chars != null && chars.length > 0) {
            // Cells share the width equally: 96 pixels and three characters give 32 each, with
            // character i centred at 32i + 16.
            float cw = (float) w / chars.length;
            for (int i = 0; i < chars.length; i++) {
                if (i == selected) {
                    cell.set(i * cw, 0, (i + 1) * cw, h);
                    paint.setColor(ThemeColors.getHighlightColor());
                    canvas.drawRect(cell, paint);
                }
                paint.setColor(i == selected ? 0xFFFFFFFF : ThemeColors.getTextColor());
                canvas.drawText(String.valueOf(chars[i]), i * cw + cw / 2, baseline, paint);
            }
        } else if (hintStr != null) {
            paint.setColor(ThemeColors.getTextColor());
            canvas.drawText(hintStr, w / 2f, baseline, paint);
        }
    }
}
