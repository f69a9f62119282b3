/*
 * One suggestion cell in CloudCandidateView. measure places it after the previous cell and returns
 * its right edge, contains hit-tests it horizontally, and drawCell paints the background and then
 * the text, shifted by the view's scroll offset. The pressed bit in flag switches both the
 * highlight and the text colour.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.BaseUtils;
import com.baidu.CandSkin;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.pub.GlobalState;

class SugWord {
    CloudOutputService cloudData;
    private int index;
    Rect bounds;
    private Rect drawRect;
    /**
     * Bit 0x1 holds the pressed state.
     */
    private int flag;
    final CloudCandidateView owner;
    private int space;

    SugWord(CloudCandidateView cloudCandidateView, CloudOutputService info, int idx) {
        owner = cloudCandidateView;
        bounds = new Rect();
        drawRect = new Rect();
        cloudData = info;
        index = idx;
    }

    public String toString() {
        return "SugWord{" +
                "cloudData=" + cloudData +
                ", index=" + index +
                ", bounds=" + bounds +
                ", drawRect=" + drawRect +
                ", flag=" + flag +
                ", space=" + space +
                '}';
    }

    public boolean isPressed() {
        return (flag & 0x1) == 0x1;
    }

    public void setPressed(boolean pressed) {
        if (pressed) {
            flag |= 0x1;
        } else {
            flag &= ~0x1;
        }
    }

    /**
     * Only x is compared, with both edges inclusive.
     */
    public boolean contains(int x, int y) {
        return x <= bounds.right && x >= bounds.left;
    }

    public final int layout(Paint paint, int left, Rect rect, int advance) {
        return measure(paint, left, rect, advance);
    }

    public void drawCell(Canvas canvas, Paint paint, int offsetX, int offsetY) {
        drawBackground(canvas, paint, offsetX, offsetY);
        drawText(canvas, paint, offsetX, offsetY);
    }

    private void drawBackground(Canvas canvas, Paint paint, int offsetX, int offsetY) {
        // Nothing is drawn without a cell style. The normal state is painted first, and a pressed
        // highlight is drawn over it unless the data's type is 7.
        if (owner.getSpCandCell() != null) {
            drawRect.set(bounds);
            drawRect.offset(offsetX, offsetY);
            owner.getSpCandCell().drawState(canvas, paint, drawRect, false, ((CandSkin.styleMode == 0) ? (byte) 0 : 1));
            if (isPressed()
                    && (cloudData == null || cloudData.type != 7)) {
                // A zero highlight colour draws the cell style's pressed state instead of a flat
                // rectangle.
                if (owner.getCandFirstBackHL() == 0) {
                    if (owner.getSpCandCell() != null) {
                        owner.getSpCandCell().drawState(canvas, paint,
                                drawRect, true, ((byte) 0));
                    }
                } else {
                    paint.setColor(owner.getCandFirstBackHL());
                    canvas.drawRect(drawRect, paint);
                }
            }
        }
    }

    public int measure(Paint paint, int left, Rect rect, int advance) {
        int width = (cloudData != null) ? cloudData.getDrawingAreaWidth(paint, rect) : 0;
        // For example, cell width 20, advance 10 and text width 60 give space 15 and a cell 90 px
        // wide.
        space = (owner.getCellW() + advance) >> 1;
        bounds.set(left, 0, width + left + space + space, rect.height());
        return bounds.right;
    }

    private void drawText(Canvas canvas, Paint paint, int offsetX, int offsetY) {
        if (cloudData != null) {
            paint.setColor(BaseUtils.withAlpha(
                    isPressed() ? owner.getCandTextHL() : owner.getCandTextNM(), 1.0f));
            drawRect.set(bounds);
            drawRect.left += space;
            drawRect.right -= space;
            drawRect.offset(offsetX, offsetY);
            int tx = offsetX + bounds.left + space;
            // Because >> binds looser than +, this is (height + font size) / 2 minus fontOS; for
            // example, 60 and 30 give 45 minus fontOS.
            int ty = offsetY + ((bounds.height() + owner.getFontSize() >> 1) - GlobalState.fontOS);
            cloudData.draw(canvas, tx, ty, drawRect, paint, isPressed(), owner.getCandTextNM());
            // Clears the filter on the shared paint before the next cell reuses it.
            paint.setColorFilter(null);
        }
    }

}
