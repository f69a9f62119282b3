package com.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * The floating input bar: when the composing text is not written into the editor, it is shown in
 * this bar just above the candidates, with a caret at the composer's cursor. In cursor mode the
 * caret moves by keys or by a tap on a character.
 */
public class FloatPanel extends View {
    private final ImeService service;
    private final AnchoredPopup popup;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barHeight;

    public FloatPanel(ImeService service) {
        super(service);
        this.service = service;
        popup = new AnchoredPopup(this);
        popup.setClippingEnabled(false);
        popup.setTouchable(false);
        resetHeight();
    }

    /** Sizes the bar from the current scale and publishes its height. */
    public final void resetHeight() {
        paint.setTextSize(16 * GlobalState.selfScale);
        barHeight = (int) (paint.getTextSize() * 1.8f);
        GlobalState.inputBarH = barHeight;
    }

    public final boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the bar over the input view's top edge; nothing while the view has no window. */
    public final void show() {
        View anchor = service.inputView;
        if (anchor == null || anchor.getWindowToken() == null || !anchor.isShown()) {
            return;
        }
        int width = GlobalState.candR - GlobalState.candL;
        if (popup.isShowing()) {
            popup.update(GlobalState.candL, -barHeight, width, barHeight);
        } else {
            popup.setWidth(width);
            popup.setHeight(barHeight);
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, GlobalState.candL, -barHeight);
        }
        invalidate();
    }

    public final void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private static String getText() {
        return GlobalState.composeText == null ? "" : GlobalState.composeText;
    }

    private static ImeComposer getComposer() {
        return ImeService.keyStateManager;
    }

    public final void moveLeft() {
        ImeComposer composer = getComposer();
        if (composer != null && composer.cursorPos > 0) {
            composer.cursorPos--;
            postInvalidate();
        }
    }

    public final void moveRight() {
        ImeComposer composer = getComposer();
        if (composer != null && composer.cursorPos < composer.getInputCount()) {
            composer.cursorPos++;
            postInvalidate();
        }
    }

    private float getTextLeft() {
        return paint.getTextSize() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xf0ffffff);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        String text = getText();
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        paint.setColor(0xff333333);
        canvas.drawText(text, getTextLeft(), baseline, paint);
        ImeComposer composer = getComposer();
        if (composer != null && composer.inlineMode) {
            int caret = Math.min(Math.max(composer.cursorPos, 0), text.length());
            float x = getTextLeft() + paint.measureText(text, 0, caret);
            paint.setColor(0xff2181d9);
            canvas.drawRect(x, baseline + paint.ascent(), x + GlobalState.sysScale, baseline + paint.descent(), paint);
        }
    }

    /** A tap puts the caret before the character under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ImeComposer composer = getComposer();
        if (event.getAction() == MotionEvent.ACTION_UP && composer != null && composer.inlineMode) {
            String text = getText();
            float x = event.getX() - getTextLeft();
            int caret = 0;
            while (caret < text.length() && paint.measureText(text, 0, caret + 1) <= x) {
                caret++;
            }
            composer.cursorPos = Math.min(caret, composer.getInputCount());
            invalidate();
        }
        return true;
    }
}
