package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Banner pages side by side, each as wide as the layout, showing one at a time; while
 * auto-scrolling it moves on to the next page every scrollInterval and from the last back to the
 * first.
 */
public class BannerLayout extends ViewGroup {
    final BannerScrollHandler handler = new BannerScrollHandler(this);
    private final Scroller scroller;
    boolean isAutoScrolling;
    /** Messages of an earlier start are told apart from the current ones by this id. */
    int scrollMessageId;
    int currentScreen;
    int nextScreen = -1;
    long scrollInterval = 4000;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        isAutoScrolling = true;
        handler.sendEmptyMessageDelayed(scrollMessageId, scrollInterval);
    }

    public void stopAutoScroll() {
        isAutoScrolling = false;
        handler.removeMessages(scrollMessageId);
        scrollMessageId++;
    }

    void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(800, Math.abs(dx)));
        currentScreen = screen;
        invalidate();
    }

    /** Back to the first page at once, without scrolling across the others. */
    void snapToFirstScreen() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        currentScreen = 0;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
