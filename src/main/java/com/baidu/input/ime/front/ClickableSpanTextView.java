/*
 * A TextView that handles its own touches so that tapping a recognised-symbol span runs that span,
 * not the row. On a down event it records the span under the finger, marks it pressed and, when
 * allowed, schedules a long-press runnable. Moving outside the view or receiving a cancel abandons
 * the press. On the up event, a span is clicked only when the finger is still on the same span and
 * no long press fired. A tap outside any span is passed to the nearest parent that has a click
 * listener, or to the enclosing list as an item click.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 列表条目中的文本. 点在识别出的span上时由span响应并显示按下状态, 按住不放时触发长按,
 * 其余的点击交给所在的列表条目.
 */
public class ClickableSpanTextView extends TextView {
    /** 是否检测长按. */
    private boolean allowLongPress;
    /** 本次按下是否已触发长按, 触发后抬起不再点击. */
    boolean longPressed;
    /** 本次按下是否已放弃, 放弃后抬起不再点击. */
    private boolean pressCancelled;
    /**
     * Posted on down and removed on up, cancel or leaving the view; while it runs it sets
     * longPressed.
     */
    private final Runnable longPressTask = new LongPressRunnable(this);
    /**
     * The span under the down event, or null when the touch began outside any span.
     */
    private ClickableSpan pressedSpan;

    public ClickableSpanTextView(Context context) {
        super(context);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllowLongPress(boolean allowLongPress) {
        this.allowLongPress = allowLongPress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // All per-press flags are cleared at the start of each gesture.
                longPressed = false;
                pressCancelled = false;
                pressedSpan = findSpan(event);
                setSpanPressed(true);
                if (allowLongPress) {
                    postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view cancels both the span press and the pending long press.
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth()
                        || event.getY() > getHeight()) {
                    cancelPress();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                // Four outcomes: an abandoned press does nothing, a press without a span becomes a
                // row click, a span is clicked only if the up lands on the same span, and a long
                // press on a span does nothing.
                if (pressCancelled && !longPressed) {
                    // 按下已放弃, 不点击. 长按之后仍交给列表, 由它忽略这一次并清除抑制.
                } else if (pressedSpan == null) {
                    performRowClick(longPressed);
                } else if (!longPressed && pressedSpan == findSpan(event)) {
                    pressedSpan.onClick(this);
                }
                setSpanPressed(false);
                pressedSpan = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelPress();
                return true;
            default:
                return true;
        }
    }

    private void cancelPress() {
        pressCancelled = true;
        removeCallbacks(longPressTask);
        setSpanPressed(false);
        pressedSpan = null;
    }

    private void setSpanPressed(boolean pressed) {
        // Only spans that implement PressResettable show a pressed state; invalidate redraws the
        // span's colours.
        if (pressedSpan instanceof PressResettable) {
            if (pressed) {
                ((PressResettable) pressedSpan).setPressed(true);
            } else {
                ((PressResettable) pressedSpan).reset();
            }
            invalidate();
        }
    }

    /**
     * 触点处的ClickableSpan, 没有时为null.
     */
    private ClickableSpan findSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        // Converts the touch from view coordinates to layout coordinates by removing padding and
        // adding the scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // Taps in the blank space beside a short line return null, instead of matching the line's
        // nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * 把点击交给外层有点击监听的视图, 没有时交给所在的列表, 如同点在条目上. 长按之后外层视图不再
     * 收到点击, 列表仍收到条目点击, 由它忽略长按后的这一次.
     */
    private void performRowClick(boolean afterLongPress) {
        View child = this;
        ViewParent parent = getParent();
        // Stops at the first parent with a click listener, or at the list itself.
        while (parent instanceof View && !(parent instanceof AbsListView)) {
            if (((View) parent).hasOnClickListeners()) {
                if (!afterLongPress) {
                    ((View) parent).performClick();
                }
                return;
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AbsListView) {
            AbsListView list = (AbsListView) parent;
            // child is now the list's direct child, so it is what getPositionForView can locate.
            int position = list.getPositionForView(child);
            if (position != AbsListView.INVALID_POSITION) {
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        } else if (!afterLongPress) {
            performClick();
        }
    }
}
