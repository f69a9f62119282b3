/*
 * A horizontally scrolling strip of cloud suggestion words, all drawn onto one canvas. setServices
 * lays out one SugWord per non-null service and sums their widths into contentWidth. draw applies
 * scroller progress and then paints each word shifted by scrollX. onTouchEvent tells taps apart
 * from drags and flings, toggles the selection for card-capable words, and stores each tap as a
 * PendingClick that is delivered through a delayed runnable. The word list is guarded by a static
 * lock that all instances share.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.baidu.CandStyle;
import com.baidu.Statistics;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.pub.GlobalState;
import com.baidu.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 候选词组件
 */
public class CloudCandidateView extends View {
    /**
     * A shared factor applied to the font size, cell width, gap, touch slop and fling thresholds;
     * every constructor resets it to 0.9.
     */
    public static float scale = 0.9f;
    private Paint textPaint;
    private Paint nmPaint;

    private SugStyle style;

    /**
     * The clip region for drawing; the caller's object is held, not copied.
     */
    private Rect visibleRect;
    /**
     * A copy of the visible rectangle, used as the layout area and as the edges that words are
     * scrolled into view against.
     */
    private Rect contentRect;

    private List<SugWord> words;
    /** 候选词的总长度 */
    private int contentWidth;

    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * The horizontal content offset; offsetScroll keeps it between getMinScrollX and zero.
     */
    private int scrollX;
    /**
     * lastX holds the previous event's x for drag deltas, and downX and downY hold the ACTION_DOWN
     * point used for the slop and fling-distance checks.
     */
    private int lastX, lastY, downX, downY;
    private boolean dragging;  // 表示用户是否拖动状态

    /** 识别触屏事件状态 */
    private static final byte SCROLL_STATE_IDLE = 0;
    private static final byte SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final byte SCROLL_STATE_FLING = 2;
    private byte scrollState = SCROLL_STATE_IDLE;

    /** 用户最终选择的机器联想词下标 */
    private int selectedIdx;
    /**
     * The word under the finger at ACTION_DOWN, or -1 when there is none.
     */
    private int pressedIdx;
    /**
     * True while the selected card-capable word has its card open; repeated taps on the same word
     * toggle it.
     */
    private boolean cardOpen = false;

    private SugClickListener sugCallback;
    private DismissListener dismissListener;

    /**
     * A release flings only when both minFlingVelocity and minDragDistance are exceeded; both
     * scale with GlobalState.selfScale and scale.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int minDragDistance;

    /**
     * Because this lock is static, every instance synchronizes on one monitor when touching its
     * word list.
     */
    private static final Object lock = new Object();

    /**
     * A tap waiting to be reported: ACTION_UP sets it, and PendingClickRunnable delivers and
     * clears it.
     */
    PendingClick pendingClick;

    /**
     * Set by setServices, so that the first drag afterwards records exactly one statistics event.
     */
    private boolean statPending;

    public CloudCandidateView(Context context, Rect visibleRect) {
        super(context);
        scale = 0.9f;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        nmPaint = new Paint();
        nmPaint.set(textPaint);
        this.visibleRect = visibleRect;
        this.contentRect = new Rect(visibleRect.left, visibleRect.top,
                visibleRect.right, visibleRect.bottom);
        words = new ArrayList<SugWord>();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // For example, a paging slop of 32 px gives (32 >> 1) * 0.9 = 14 px.
        touchSlop = (int) ((viewConfiguration.getScaledPagingTouchSlop() >> 1) * scale);
        minFlingVelocity = (int) (400 * GlobalState.selfScale * scale);
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minDragDistance = (int) (25 * GlobalState.selfScale * scale);
        scroller = new Scroller(context);
    }

    public void setSugCallback(SugClickListener sugCallback) {
        this.sugCallback = sugCallback;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must run before setServices or drawing, because getFontSize and the other style getters
     * dereference style.
     */
    public void setCandParam(SugStyle sugStyle) {
        style = sugStyle;
        textPaint.setTextSize(getFontSize());
        nmPaint.setColor(getCandTextNM());
        // The alpha is read from textPaint, so nmPaint ends at one fifth of it; for example, 255
        // gives 51.
        nmPaint.setAlpha((int) (textPaint.getAlpha() * 0.2f));
    }

    final int getCandTextHL() {
        return style.getCandTextHL();
    }

    final int getCandTextNM() {
        return style.getCandTextNM();
    }

    private int getCandBackHL() {
        return style.getCandBackHL();
    }

    private int getCandFirstTextHL() {
        return style.getCandFirstTextHL();
    }

    private int getCandFirstTextNM() {
        return style.getCandFirstTextNM();
    }

    final int getCandFirstBackHL() {
        return style.getCandFirstBackHL();
    }

    private int getFirstGap() {
        return (int) (scale * style.getFirstGap());
    }

    public int getFontSize() {
        return (int) (scale * style.getFontSize());
    }

    final CandStyle getSpCandCell() {
        return style.getSpCandCell();
    }

    final int getCellW() {
        return (int) (scale * style.getCellW());
    }

    /**
     * Replaces any inherited clip with visibleRect, then applies scroller progress before
     * painting, so each frame shows the latest offset.
     */
    @Override
    public void draw(android.graphics.Canvas canvas) {
        super.draw(canvas);
        canvas.clipRect(visibleRect, Region.Op.REPLACE);
        computeScroll();
        drawWords(canvas);
    }

    private void drawWords(Canvas canvas) {
        synchronized (lock) {
            int s = words.size();
            for (int i = 0; i < s; i++) {
                SugWord word = words.get(i);
                if (word != null) {
                    word.drawCell(canvas, textPaint, contentRect.left + scrollX, contentRect.top);
                }
            }
        }
    }

    /**
     * While a fling or animation runs, this moves scrollX to the scroller's position and requests
     * another frame. Once the scroller is done, it returns to idle and tries to deliver a pending
     * tap.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            // Moves by the difference instead of assigning, so the clamp in offsetScroll still
            // applies.
            int scrollDistance = scroller.getCurrX() - scrollX;
            if (scrollDistance != 0) {
                offsetScroll(scrollDistance);
            }
            redraw();
        } else {
            scrollState = SCROLL_STATE_IDLE;
            schedulePendingClick();
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }


    /**
     * Always returns true, so the view consumes every event of the gesture.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The tracker is created lazily, and endTouch recycles it on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollState = SCROLL_STATE_IDLE;
                dragging = false;
                downX = x;
                downY = y;
                // A touch during a fling stops the strip where it is.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);  // stop scrolling
                }
                // Pressed feedback is shown at once; it is cleared when a drag starts or the touch
                // ends, unless the word is the selected one.
                pressedIdx = findWordAt(x, y);
                setWordPressed(pressedIdx, true);
                redraw();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only on a horizontal move beyond touchSlop that is larger than
                // the vertical one. It is measured from the down point, not between events.
                if (!dragging) {
                    int dx = Math.abs(x - downX);
                    int dy = Math.abs(y - downY);
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        scrollState = SCROLL_STATE_TOUCH_SCROLL;
                        releasePressed();
                    }
                }
                if (dragging) {
                    offsetScroll(x - lastX);
                    redraw();
                    // statPending limits this record to once per setServices call.
                    if (statPending) {
                        Statistics.getInstance().record(266);
                        statPending = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                scrollState = SCROLL_STATE_IDLE;
                releasePressed();
                endTouch();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    VelocityTracker tracker = velocityTracker;
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int xVelocity = (int) tracker.getXVelocity();
                    int dx = Math.abs(x - downX);
                    // Both checks must pass. For example, with selfScale 1 the thresholds are 360
                    // px/s and 22 px, so 600 px/s over 30 px flings, while 300 px/s stops in
                    // place.
                    if (Math.abs(xVelocity) > minFlingVelocity
                            && Math.abs(dx) > minDragDistance) {
                        scrollState = SCROLL_STATE_FLING;
                        int startX = scrollX;
                        int minX = getMinScrollX();
                        int maxX = getMaxScrollX();
                        // The fling uses the same bounds as offsetScroll, and computeScroll
                        // applies it frame by frame.
                        scroller.fling(startX, 0, xVelocity, 0, minX, maxX, 0, 0);
                    } else {
                        scroller.forceFinished(true);
                        scrollState = SCROLL_STATE_IDLE;
                    }
                } else if (pressedIdx >= 0 && pressedIdx == findWordAt(x, y)) {
                    SugWord word = getWord(pressedIdx);
                    if (word != null) {
                        // Tapping a different word first unpresses the previous selection and
                        // closes its card.
                        if (selectedIdx != pressedIdx) {
                            unpressWord(selectedIdx);
                            selectedIdx = -1;
                            cardOpen = false;
                        }
                        // Only card-capable words toggle, so a second tap on the selected word
                        // closes its card and clears the selection.
                        if (word.cloudData.isCard2Click()) {
                            cardOpen = !cardOpen;
                            if (cardOpen) {
                                selectedIdx = pressedIdx;
                            } else {
                                selectedIdx = -1;
                            }
                            setWordPressed(pressedIdx, cardOpen);
                        }
                        if (sugCallback != null) {
                            // Delivery goes through a 50 ms delayed runnable; computeScroll may
                            // schedule it again, but the runnable clears pendingClick, so later
                            // posts do nothing.
                            pendingClick = new PendingClick(this,
                                    word.cloudData, pressedIdx, cardOpen, sugCallback);
                            schedulePendingClick();
                        }

                        scrollToWordAnimated(word);
                    }
                }
                releasePressed();
                endTouch();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Posts only when no scroll is in progress; otherwise computeScroll calls this again once the
     * scroller finishes.
     */
    private void schedulePendingClick() {
        if (pendingClick != null && (scroller.isFinished() || !scroller.computeScrollOffset())) {
            postDelayed(new PendingClickRunnable(this), 50);
        }
    }

    public final void clearSelection() {
        if (selectedIdx >= 0) {
            unpressWord(selectedIdx);
            selectedIdx = -1;
            cardOpen = false;
            redraw();
        }
    }

    public int getSelectedSugIdx() {
        return selectedIdx;
    }

    /**
     * Works like a tap without the click callback. A card-capable word becomes selected with its
     * card open, any other word is only unpressed, and the strip scrolls it into view. A negative
     * index or the already selected index does nothing.
     */
    public final void selectWord(int idx, boolean anim) {
        if (idx >= 0 && selectedIdx != idx) {
            unpressWord(selectedIdx);
            selectedIdx = -1;
            cardOpen = false;
            SugWord word = getWord(idx);
            if (word != null) {
                if (word.cloudData.isCard2Click()) {
                    cardOpen = !cardOpen;
                    if (cardOpen) {
                        selectedIdx = idx;
                    } else {
                        selectedIdx = -1;
                    }
                    setWordPressed(idx, cardOpen);
                } else {
                    setWordPressed(idx, false);
                }

                if (anim) {
                    scrollToWordAnimated(word);
                } else {
                    scrollToWord(word);
                }
            }
            redraw();
        }
    }

    /**
     * Computes the shift that brings the word's edges inside contentRect. For example, when
     * scrollX + bounds.right exceeds contentRect.right by 40, slop is -40 and the animation lasts
     * 40 ms; the duration is capped at 250 ms.
     */
    private void scrollToWordAnimated(SugWord word) {
        if (word != null) {
            int slop;
            if (scrollX + word.bounds.left < contentRect.left) {
                slop = contentRect.left - scrollX - word.bounds.left;
            } else if (scrollX + word.bounds.right > contentRect.right) {
                slop = contentRect.right - scrollX - word.bounds.right;
            } else {
                slop = 0;
            }
            if (slop != 0) {
                int s = Math.abs(slop);
                animateScrollBy(slop, (s <= 250) ? s : 250);
            }
        }
    }

    /**
     * Uses the same alignment as scrollToWordAnimated, but assigns scrollX at once without going
     * through offsetScroll.
     */
    private void scrollToWord(SugWord word) {
        if (word != null) {
            if (scrollX + word.bounds.left < contentRect.left) {
                scrollX = contentRect.left - word.bounds.left;
            } else if (scrollX + word.bounds.right > contentRect.right) {
                scrollX = contentRect.right - word.bounds.right;
            }
        }
    }

    /**
     * Cancels any running scroll, so the new scroll starts from the current scrollX.
     */
    private void animateScrollBy(int dx, int dur) {
        scroller.forceFinished(true);
        scroller.startScroll(scrollX, 0, dx, 0, dur);
    }

    /**
     * Returns null for out-of-range indexes such as -1, so callers may pass pressedIdx or
     * selectedIdx without checking them.
     */
    private SugWord getWord(int index) {
        SugWord word = null;
        if (words != null && index >= 0 && index < words.size()) {
            synchronized (lock) {
                word = words.get(index);
            }
        }
        return word;
    }

    /**
     * For example, 300 px of words in a 200 px view give -100, while content narrower than the
     * view gives 0 and cannot scroll.
     */
    private int getMinScrollX() {
        return Math.min(contentRect.width() - contentWidth, 0);
    }

    private int getMaxScrollX() {
        return 0;
    }

    private void offsetScroll(int dx) {
        scrollX += dx;
        int minX = getMinScrollX();
        int maxX = getMaxScrollX();
        if (scrollX < minX) {
            scrollX = minX;
        } else if (scrollX > maxX) {
            scrollX = maxX;
        }
    }

    public void invalidate() {
        super.invalidate();
    }

    public void postInvalidate() {
        super.postInvalidate();
    }

    private void redraw() {
        invalidate();
    }

    private void reset() {
        cardOpen = false;
        pressedIdx = -1;
        selectedIdx = -1;
    }

    /**
     * The list is rebuilt under the lock, so drawing and hit testing never see it half-built, and
     * an empty array leaves the old words in place. Each layout call returns the word's right
     * edge, which becomes the next word's left, so index ends as the total width.
     */
    public void setServices(CloudOutputService[] services) {
        if (!ArrayUtil.isEmpty(services)) {
            int index = 0;
            int len = services.length;
            synchronized (lock) {
                reset();
                scrollX = getMaxScrollX();
                words.clear();
                for (int i = 0; i < len; i++) {
                    CloudOutputService outputService = services[i];
                    if (outputService != null) {
                        SugWord word = new SugWord(this, outputService, i);
                        // The gap halves with each position; for example, a first gap of 40 gives
                        // 40, 20 and 10.
                        index = word.layout(textPaint, index, contentRect, getFirstGap() >> i);
                        words.add(word);
                    }
                }
                contentWidth = index;
            }
            statPending = true;
        }
    }

    /**
     * Removes scrollX to get content coordinates, then returns the first word whose span covers x,
     * or -1 when none does.
     */
    private int findWordAt(int x, int y) {
        synchronized (lock) {
            int adjustedX = x - scrollX;
            int s = words.size();
            for (int i = 0; i < s; i++) {
                SugWord word = words.get(i);
                if (word != null && word.contains(adjustedX, y)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private void setWordPressed(int index, boolean pressed) {
        SugWord word = getWord(index);
        if (word != null) {
            word.setPressed(pressed);
        }
    }

    /**
     * Keeps the selected word highlighted while its card is open and clears any other pressed
     * word.
     */
    private void releasePressed() {
        if (selectedIdx != pressedIdx) {
            unpressWord(pressedIdx);
        }
    }

    private void unpressWord(int index) {
        SugWord word = getWord(index);
        if (word != null) {
            word.setPressed(false);
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        redraw();
    }
}
