package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;

/**
 * Base of the list popups over the keyboard: a framed box of text rows, under an optional message
 * row, with its arrow at the key that opened it. Rows that do not fit scroll by dragging
 * (ScrollHandler moves scrollRect by scrollOffset). Releasing on a row runs onItemClick;
 * releasing outside the box dismisses the popup.
 */
public abstract class PopupState extends PopupDelegate {
    /** Whole list, rows included that are scrolled out of view. */
    Rect scrollRect;
    /** Distance of the pending scroll step. */
    int scrollOffset;
    protected String message;
    protected String[] items = new String[0];
    private ScrollHandler scrollHandler;
    private Paint textPaint;
    private Rect contentRect;
    private int rowHeight;
    private int pressed = -1;
    private int downY;
    private int lastY;
    private boolean dragging;

    protected PopupState(EditorPopupView editor) {
        super(editor);
    }

    /** Runs when the row at index is released on. */
    protected abstract void onItemClick(int index);

    @Override
    protected void prepareLayout() {
    }

    @Override
    protected void setupResources() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * scale);
        rowHeight = (int) (textPaint.getTextSize() * 2.4f);
        anchorBounds.left = GlobalState.candL + leftOffset;
        anchorBounds.right = GlobalState.candR - rightOffset;
        scrollHandler = new ScrollHandler(this);
    }

    private int getListHeight() {
        return (items.length + (message != null ? 1 : 0)) * rowHeight;
    }

    /** The list's height plus the frame, at most two thirds of the board. */
    @Override
    protected int measureHeight(int offset) {
        int frame = patchPadding[1] + patchPadding[3];
        return Math.min(getListHeight() + frame, Math.max(rowHeight + frame, GlobalState.boardH * 2 / 3));
    }

    @Override
    protected void layoutPopup() {
        scrollRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = drawPopup(canvas);
        contentRect = new Rect(frame.left + patchPadding[0], frame.top + patchPadding[1],
                frame.right - patchPadding[2], frame.bottom - patchPadding[3]);
        if (scrollRect == null) {
            scrollRect = new Rect(contentRect.left, contentRect.top, contentRect.right,
                    contentRect.top + getListHeight());
        }
        canvas.save();
        canvas.clipRect(contentRect);
        int top = scrollRect.top;
        float baseline = (rowHeight + textPaint.getTextSize()) / 2 - textPaint.descent();
        if (message != null) {
            textPaint.setColor(normalBtnColor);
            canvas.drawText(message, contentRect.centerX(), top + baseline, textPaint);
            top += rowHeight;
        }
        textPaint.setColor(0xff333333);
        for (int i = 0; i < items.length; i++, top += rowHeight) {
            if (i == pressed) {
                btnPressedPatch.draw(canvas, new Rect(contentRect.left, top, contentRect.right, top + rowHeight));
            }
            canvas.drawText(items[i], contentRect.centerX(), top + baseline, textPaint);
        }
        canvas.restore();
    }

    private int rowAt(int x, int y) {
        if (contentRect == null || scrollRect == null || !contentRect.contains(x, y)) {
            return -1;
        }
        int row = (y - scrollRect.top) / rowHeight - (message != null ? 1 : 0);
        return row >= 0 && row < items.length ? row : -1;
    }

    @Override
    protected void onDown(int x, int y) {
        downY = lastY = y;
        dragging = false;
        pressed = rowAt(x, y);
        editor.invalidate();
    }

    /** Scrolls once the finger has moved a third of a row, within the list's ends. */
    @Override
    protected void onMove(int x, int y) {
        if (scrollRect == null || contentRect == null
                || scrollRect.height() <= contentRect.height()) {
            return;
        }
        if (!dragging && Math.abs(y - downY) < rowHeight / 3) {
            return;
        }
        dragging = true;
        pressed = -1;
        int step = y - lastY;
        lastY = y;
        step = Math.min(step, contentRect.top - scrollRect.top);
        step = Math.max(step, contentRect.bottom - scrollRect.bottom);
        scrollOffset = step;
        scrollHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onUp(int x, int y) {
        int row = dragging ? -1 : rowAt(x, y);
        boolean outside = contentRect == null || !popupRect.contains(x, y);
        pressed = -1;
        dragging = false;
        if (row >= 0) {
            onItemClick(row);
        } else if (outside) {
            editor.dismiss();
        } else {
            editor.invalidate();
        }
    }

    @Override
    protected void onSecondaryDown(MotionEvent me) {
    }

    @Override
    protected void onMultiMove(MotionEvent me) {
    }

    @Override
    protected void onSecondaryUp(MotionEvent me) {
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    protected void releaseHandlers() {
        if (scrollHandler != null) {
            scrollHandler.removeMessages(0);
        }
        scrollRect = null;
        contentRect = null;
        pressed = -1;
    }
}
