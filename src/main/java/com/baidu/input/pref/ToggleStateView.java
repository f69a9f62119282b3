package com.baidu.input.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A row of equal-width text cells with one selected state; each click advances to the next and
 * wraps to the first. The optional indicator is drawn before the text, behind the selected cell.
 */
public final class ToggleStateView extends View implements View.OnClickListener {
    private String[] states;

    private int state;

    private Paint textPaint = new Paint();

    private Paint selectedPaint;

    private Drawable indicator;

    private Rect drawRect;

    private Rect indicatorDrawRect;

    private Rect viewRect;

    private Rect itemRect;

    private Rect indicatorRect;

    private Rect paddingRect;

    /**
     * Instantiates a new toggle state view.
     *
     * @param context the context
     */
    public ToggleStateView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        selectedPaint = new Paint(textPaint);
        drawRect = new Rect();
        indicatorDrawRect = new Rect();
        viewRect = new Rect();
        itemRect = new Rect();
        indicatorRect = new Rect();
        paddingRect = new Rect();
        setOnClickListener(this);
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * Sets the state.
     *
     * @param state the new state
     */
    public final void setState(int state) {
        // Out-of-range values, negatives, or any value while states is unset are ignored and the
        // current state is kept.
        if (states == null || state >= states.length) return;
        if (state < 0) return;
        this.state = state;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Toggle.
     */
    public final void toggle() {
        if (states == null || states.length == 0) return;
        state++;
        // Wraps around: with 3 states, state 2 becomes 0.
        if (state >= states.length) state = 0;
        postInvalidate();
    }

    /**
     * Sets the states.
     *
     * @param states the new states
     */
    public void setStates(String[] states) {
        // Resets to the first state; a null array makes onDraw draw nothing.
        state = 0;
        this.states = states;
        invalidate();
    }

    /**
     * Sets the text sizes.
     *
     * @param fontSize    the font size
     * @param fontSizeSel the font size of the selected state
     */
    public final void setTextSizes(float fontSize, float fontSizeSel) {
        textPaint.setTextSize(fontSize);
        selectedPaint.setTextSize(fontSizeSel);
        invalidate();
    }

    /**
     * Sets the text color.
     *
     * @param textColor    the text color
     * @param textColorSel the text color of the selected state
     */
    public final void setTextColor(int textColor, int textColorSel) {
        textPaint.setColor(textColor);
        selectedPaint.setColor(textColorSel);
        invalidate();
    }

    /**
     * Sets the indicator.
     *
     * @param drawable the drawable
     * @param padding  the indicator padding, or null for none
     */
    public final void setIndicator(Drawable drawable, Rect padding) {
        indicator = drawable;
        // A null padding means the indicator has no inset.
        if (padding != null) paddingRect.set(padding);
        else paddingRect.set(0, 0, 0, 0);
        invalidate();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top,
                                  int right, int bottom) {
        // Rects are recomputed only when the bounds change and states exist; otherwise the
        // previous rects are kept.
        if (!changed || states == null || states.length == 0) return;
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        // Integer division leaves a remainder that is split as a left margin to center the cells.
        // Example: width 101 and 3 states give 33-px cells and a 1-px offset.
        itemRect.set(0, 0, width / states.length, height);
        itemRect.offset((width - itemRect.width() * states.length) / 2, 0);
        itemRect.offset(getPaddingLeft(), getPaddingTop());
        // The indicator track is inset by paddingRect rather than by the view's own padding.
        width = right - left - paddingRect.left - paddingRect.right;
        height = bottom - top - paddingRect.top - paddingRect.bottom;
        indicatorRect.set(0, 0, width / states.length, height);
        indicatorRect.offset((width - indicatorRect.width() * states.length) / 2, 0);
        indicatorRect.offset(paddingRect.left, paddingRect.top);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (states == null) return;
        getDrawingRect(viewRect);
        if (indicator != null) {
            indicatorDrawRect.set(indicatorRect);
            // Shifts by whole cell widths: state 2 with 40-px cells moves it 80 px.
            indicatorDrawRect.offset(state * indicatorRect.width(), 0);
            // Alpha 80 of 255 dims the indicator when disabled; the text paints are not dimmed.
            if (isEnabled()) indicator.setAlpha(255);
            else indicator.setAlpha(80);
            indicator.setBounds(indicatorDrawRect);
            indicator.draw(canvas);
        }
        Paint paint;
        drawRect.set(itemRect);
        for (int i = 0; i < states.length; i++) {
            if (i == state) paint = selectedPaint;
            else paint = textPaint;
            // The baseline is lowered by a third of the text size so the glyphs sit near the
            // cell's vertical center.
            canvas.drawText(states[i], drawRect.centerX(), drawRect.centerY() + paint.getTextSize() / 3, paint);
            // Cells follow left to right, each itemRect width apart.
            drawRect.offset(drawRect.width(), 0);
        }
    }

    /**
     * Switches to the next state on click.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        toggle();
    }
}
