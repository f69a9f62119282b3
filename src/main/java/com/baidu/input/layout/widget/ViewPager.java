/*
 * Scrolls horizontally across pages supplied by a PagerAdapterBase. items holds the pages kept
 * around curItem. populate creates and destroys pages through the adapter so that only curItem and
 * one neighbour on each side stay, and calculatePageOffsets gives each kept page an offset in page
 * widths, which layout and scrolling multiply by the client width. Touch events first pass
 * onInterceptTouchEvent, which decides whether a gesture is a horizontal drag; onTouchEvent then
 * moves the view with performDrag and, on release, picks a page and settles to it with the
 * Scroller, driven frame by frame through computeScroll. While firstLayout is set, any jump to
 * curItem waits for the next onLayout.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A layout that shows the pages of a PagerAdapterBase side by side and lets the user flip between
 * them by dragging. The current page and one page on each side are kept; the others are given back
 * to the adapter.
 */
public class ViewPager extends ViewGroup {
    static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.layout_gravity };

    /**
     * Scroll states reported to onPageScrollStateChanged: idle, following a finger, or animating
     * to a page.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Cap in milliseconds on any settle animation started by smoothScrollTo.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    /**
     * Fling speed in density-independent pixels per second. The constructor scales it, so at
     * density 2 a release must move faster than 800 px/s to count as a fling.
     */
    private static final int MIN_FLING_VELOCITY = 400;
    /**
     * Pages kept on each side of curItem, so populate keeps a window of at most 2 * 1 + 1 = 3
     * pages.
     */
    private static final int OFFSCREEN_PAGES = 1;

    /**
     * Quintic ease-out for settling: t = 0.5 gives (-0.5)^5 + 1 = 0.96875, so most of the distance
     * is covered early and the page slows into place.
     */
    static final Interpolator INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Pages currently instantiated through the adapter, re-sorted with comparator after each
     * change.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final PositionComparator comparator = new PositionComparator();
    /**
     * Posted or run by completeScroll once a settle ends, and removed on detach.
     */
    private final Runnable endScrollRunnable = new ScrollIdleRunnable(this);
    PagerAdapterBase adapter;
    /**
     * Selected page index; setCurrentItemInternal clamps it into 0 .. count - 1.
     */
    int curItem;
    private Scroller mScroller;
    private ViewPagerDataObserver observer;
    private int pageMargin;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * True only while onMeasure runs populate, so addView adds children without requesting another
     * layout.
     */
    private boolean inLayout;
    /**
     * While true, jumps to curItem wait for the next onLayout instead of scrolling at once.
     */
    private boolean firstLayout = true;
    private boolean beingDragged;
    /**
     * Set once a gesture has moved vertically past the slop; onInterceptTouchEvent then leaves the
     * rest of that gesture to the children until the next ACTION_DOWN.
     */
    private boolean unableToDrag;
    private float lastMotionX;
    private float initialMotionX;
    private float lastMotionY;
    /**
     * Id of the pointer that began the gesture; -1 until the first ACTION_DOWN.
     */
    private int activePointerId = -1;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private OnPageChangeListener onPageChangeListener;
    private OnAdapterChangeListener adapterChangeListener;
    private PageTransformer pageTransformer;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own drawing by default; this turns that off.
        setWillNotDraw(false);
        setFocusable(true);
        mScroller = new Scroller(context, INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop from the system configuration: how far the finger must travel before a move
        // counts as a drag.
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Replaces the scroller that settles pages, as a pager with its own speed does. */
    void setScroller(Scroller scroller) {
        mScroller = scroller;
    }

    /**
     * Without this, a pending endScrollRunnable would run after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endScrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The listener hears only real changes of state; repeating the current state is ignored.
     */
    void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    /**
     * Old pages are destroyed inside one startUpdate/finishUpdate bracket, the non-decor views are
     * removed, and the scroll is reset to page 0 before the new adapter is attached.
     */
    public void setAdapter(PagerAdapterBase newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeNonDecorViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        PagerAdapterBase oldAdapter = adapter;
        adapter = newAdapter;
        if (adapter != null) {
            if (observer == null) {
                observer = new ViewPagerDataObserver(this);
            }
            adapter.registerDataSetObserver(observer);
            // A pager that has already been laid out populates at once so the new pages exist;
            // otherwise the next layout builds them. Either way firstLayout is set, so the next
            // onLayout jumps to curItem without animation.
            boolean wasFirstLayout = firstLayout;
            firstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
        // Fires only when the adapter object actually changes.
        if (adapterChangeListener != null && oldAdapter != newAdapter) {
            adapterChangeListener.onAdapterChanged(oldAdapter, newAdapter);
        }
    }

    /**
     * Decor children stay. After a removal i steps back, because the next child has shifted into
     * index i.
     */
    private void removeNonDecorViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!((PagerLayoutParams) getChildAt(i).getLayoutParams()).isDecor) {
                removeViewAt(i);
                i--;
            }
        }
    }

    public PagerAdapterBase getAdapter() {
        return adapter;
    }

    void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterChangeListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setPageTransformer(PageTransformer transformer) {
        pageTransformer = transformer;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /**
     * Animates only after the first layout, since before it there is no size to animate across.
     */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    /**
     * always forces a re-settle even when item equals curItem, which dataSetChanged and the touch
     * release rely on. Indices are clamped: with 5 pages, 9 becomes 4 and -1 becomes 0.
     */
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && items.size() != 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean dispatchSelected = curItem != item;
        curItem = item;
        // Before the first layout there are no offsets, so curItem is recorded, the selection
        // reported, and onLayout scrolls to it later.
        if (firstLayout) {
            if (dispatchSelected && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
            requestLayout();
            return;
        }
        populate();
        scrollToItem(item, smoothScroll, velocity, dispatchSelected);
    }

    /**
     * The target is the page's offset times the client width; a page not among items falls back to
     * 0. A jump ends any settle first and reports the new position to the listener and
     * transformer.
     */
    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        ItemInfo curInfo = infoForPosition(item);
        int destX = curInfo != null ? (int) (getClientWidth() * curInfo.offset) : 0;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
        } else {
            completeScroll(false);
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
        if (dispatchSelected && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
    }

    /**
     * Only a laid-out pager needs a new layout; a margin set before that is picked up by the first
     * layout.
     */
    public void setPageMargin(int marginPixels) {
        int oldMargin = pageMargin;
        pageMargin = marginPixels;
        int width = getWidth();
        if (oldMargin != marginPixels && width > 0) {
            requestLayout();
        }
    }

    /**
     * Width of the page area inside the padding; every offset is multiplied by it.
     */
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * With no children there is nothing to animate, so the call does nothing.
     */
    void smoothScrollTo(int x, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        int sx = getScrollX();
        int dx = x - sx;
        // Already at the target: end any settle, refresh the kept pages and go idle instead of
        // starting an empty animation.
        if (dx == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // At least 1, so the distance-based duration never divides by zero.
        int width = Math.max(1, getClientWidth());
        int duration;
        velocity = Math.abs(velocity);
        // With a fling velocity the time is four times the travel time at that speed: dx 540 at
        // 2000 px/s gives 4 * 270 = 1080 ms, capped to 600. Without a velocity it is 100 ms plus
        // 100 ms per page width travelled: dx 540 over width 1080 gives 150 ms.
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
        }
        mScroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        postInvalidateOnAnimation();
    }

    /**
     * Asks the adapter for the page object and its width share. An index outside the list appends
     * the page.
     */
    ItemInfo addNewItem(int position, int index) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = adapter.instantiateItem(this, position);
        ii.widthFactor = adapter.getPageWidth(position);
        if (index < 0 || index >= items.size()) {
            items.add(ii);
        } else {
            items.add(index, ii);
        }
        return ii;
    }

    /** Called when the adapter's data changed: pages it no longer has are dropped, moved ones follow. */
    void dataSetChanged() {
        // A population is needed up front when fewer than three pages are kept while the adapter
        // has more than are kept.
        int adapterCount = adapter.getCount();
        boolean needPopulate = items.size() < OFFSCREEN_PAGES * 2 + 1 && items.size() < adapterCount;
        int newCurrItem = curItem;
        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            // Each kept page is asked where it moved. Unchanged pages are skipped, POSITION_NONE
            // pages are destroyed, and the rest take their new position, carrying curItem along
            // when the moved page was the current one.
            if (newPos == PagerAdapterBase.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapterBase.POSITION_NONE) {
                // Removal shifts the list, so i steps back. startUpdate is called once, before the
                // first destroy.
                items.remove(i);
                i--;
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (curItem == ii.position) {
                    // The current page was dropped, so its index stays but is clamped to the new
                    // count: curItem 4 with 3 pages left becomes 2.
                    newCurrItem = Math.max(0, Math.min(curItem, adapterCount - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == curItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        // finishUpdate closes the bracket only if a page was destroyed.
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        Collections.sort(items, comparator);
        if (needPopulate) {
            // A zero widthFactor marks a child as unbound, so populate copies its width and
            // position from items again.
            for (int i = 0; i < getChildCount(); i++) {
                PagerLayoutParams lp = (PagerLayoutParams) getChildAt(i).getLayoutParams();
                if (!lp.isDecor) {
                    lp.widthFactor = 0.f;
                }
            }
            // always is true, so the scroll is redone even if the index did not change.
            setCurrentItemInternal(newCurrItem, false, true, 0);
            requestLayout();
        }
    }

    /** Keeps the pages around the current one, gives the others back and lays out their offsets. */
    void populate() {
        if (adapter == null) {
            return;
        }
        // Window of kept pages: curItem 2 with 5 pages keeps 1..3, and curItem 0 keeps 0..1. With
        // no pages endPos is -1, so every kept page is destroyed.
        adapter.startUpdate(this);
        int count = adapter.getCount();
        int startPos = Math.max(0, curItem - OFFSCREEN_PAGES);
        int endPos = Math.min(count - 1, curItem + OFFSCREEN_PAGES);
        // Pages outside the window are destroyed first, with i stepping back after each removal.
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (ii.position < startPos || ii.position > endPos) {
                items.remove(i);
                i--;
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        // Then each missing position in the window is instantiated.
        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                addNewItem(pos, -1);
            }
        }
        // Offsets need the final set of pages, so they are computed after the additions.
        Collections.sort(items, comparator);
        calculatePageOffsets();
        ItemInfo curInfo = infoForPosition(curItem);
        // setPrimaryItem gets null when the current position has no page.
        adapter.setPrimaryItem(this, curItem, curInfo != null ? curInfo.object : null);
        adapter.finishUpdate(this);
        // childIndex is renumbered for every child. Unbound non-decor children are matched to
        // their page through isViewFromObject and take its width share and position.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
            lp.childIndex = i;
            if (!lp.isDecor && lp.widthFactor == 0.f) {
                ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    lp.widthFactor = ii.widthFactor;
                    lp.position = ii.position;
                }
            }
        }
    }

    /** Offsets are in page widths, counted from page 0, the margin included. */
    private void calculatePageOffsets() {
        // The margin is a share of page width: 20 px on width 1000 is 0.02. When this page and
        // every earlier one are full width, the offset is position * (1 + margin), so page 3 sits
        // at 3.06. Otherwise each earlier page's width share plus margin is summed, so with widths
        // 1 and 0.5 and no margin, page 2 sits at 1.5. A zero width gives no margin share.
        int width = getClientWidth();
        float marginOffset = width > 0 ? (float) pageMargin / width : 0;
        for (ItemInfo ii : items) {
            float offset = 0;
            if (allFullWidthBefore(ii.position) && ii.widthFactor == 1.f) {
                offset = ii.position * (1.f + marginOffset);
            } else {
                for (int p = 0; p < ii.position; p++) {
                    offset += adapter.getPageWidth(p) + marginOffset;
                }
            }
            ii.offset = offset;
        }
    }

    /**
     * True for position 0, which has no earlier pages.
     */
    private boolean allFullWidthBefore(int position) {
        for (int p = 0; p < position; p++) {
            if (adapter.getPageWidth(p) != 1.f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan of items; null when no kept page matches.
     */
    ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Foreign params are replaced by defaults. Children added during onMeasure's populate go in
     * without a new layout request and are flagged to be measured in onLayout.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        PagerLayoutParams lp = (PagerLayoutParams) params;
        if (inLayout) {
            lp.needsMeasure = true;
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * A re-attached pager jumps to curItem on its next layout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    /**
     * The pager takes the size its specs allow (0 when unspecified) and populates before
     * measuring, so new pages are measured too. Each child gets an exact size: decor and unbound
     * children get the full client width and pages get their share, so 0.5 of 1000 px is 500 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getClientWidth();
        int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        inLayout = true;
        populate();
        inLayout = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
            float factor = lp.isDecor ? 1.f : lp.widthFactor == 0.f ? 1.f : lp.widthFactor;
            child.measure(MeasureSpec.makeMeasureSpec((int) (childWidthSize * factor), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
            lp.needsMeasure = false;
        }
    }

    /**
     * Offsets are in page widths, but the margin share depends on width. A width change therefore
     * recomputes them, stops any settle and jumps to the current page's new pixel offset.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && adapter != null) {
            calculatePageOffsets();
            completeScroll(false);
            ItemInfo ii = infoForPosition(curItem);
            scrollTo(ii != null ? (int) (getClientWidth() * ii.offset) : 0, 0);
        }
    }

    /**
     * Pages are placed at the padding plus offset times client width, so with width 1000 and no
     * margin, page 1 starts 1000 px right of the padding. Decor children follow the scroll
     * position so they stay in view. Children without a kept page are not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childWidth = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
            int left = paddingLeft;
            if (!lp.isDecor) {
                ItemInfo ii = infoForChild(child);
                if (ii == null) {
                    continue;
                }
                left += (int) (childWidth * ii.offset);
                // Views added during layout and still flagged are measured here with their width
                // share.
                if (lp.needsMeasure) {
                    lp.needsMeasure = false;
                    child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(b - t - paddingTop - getPaddingBottom(), MeasureSpec.EXACTLY));
                }
            } else {
                left += getScrollX();
            }
            child.layout(left, paddingTop, left + child.getMeasuredWidth(), paddingTop + child.getMeasuredHeight());
        }
        // The deferred jump to curItem happens once, after the first layout has placed the pages.
        if (firstLayout) {
            firstLayout = false;
            scrollToItem(curItem, false, 0, false);
        }
    }

    /**
     * Each frame of a settle moves to the scroller's position, reports it and asks for another
     * frame. Once the scroller has finished, completeScroll ends the settle and posts
     * endScrollRunnable.
     */
    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            if (getScrollX() != x) {
                scrollTo(x, mScroller.getCurrY());
                pageScrolled(x);
            }
            postInvalidateOnAnimation();
            return;
        }
        completeScroll(true);
    }

    /**
     * Finds the last kept page whose offset is at or left of the scroll position, then reports how
     * far past it the view is, as a share of that page plus margin clamped to 0..1. For example,
     * offset 1.02 and xpos 1530 on width 1000 give (1.53 - 1.02) / 1.02 = 0.5. The transformer
     * gets each page's left edge relative to the view, in page widths.
     */
    private void pageScrolled(int xpos) {
        if (items.size() == 0 || getClientWidth() <= 0) {
            return;
        }
        int width = getClientWidth();
        float marginOffset = (float) pageMargin / width;
        float scrollOffset = (float) xpos / width;
        ItemInfo ii = items.get(0);
        for (ItemInfo info : items) {
            if (info.offset <= scrollOffset) {
                ii = info;
            }
        }
        float pageOffset = Math.max(0, Math.min(1, (scrollOffset - ii.offset) / (ii.widthFactor + marginOffset)));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(ii.position, pageOffset, (int) (pageOffset * width));
        }
        if (pageTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!((PagerLayoutParams) child.getLayoutParams()).isDecor) {
                    pageTransformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - xpos) / width);
                }
            }
        }
    }

    /**
     * Acts only while settling. It stops the scroller at its current position and runs
     * endScrollRunnable, which is posted to the next animation frame when postEvents is true.
     */
    private void completeScroll(boolean postEvents) {
        boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            mScroller.abortAnimation();
            int x = mScroller.getCurrX();
            if (getScrollX() != x) {
                scrollTo(x, mScroller.getCurrY());
            }
            if (postEvents) {
                postOnAnimation(endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    /**
     * A release or cancel ends the gesture without intercepting. For other events, a drag already
     * started is taken, and a gesture ruled vertical is left to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (beingDragged) {
                return true;
            }
            if (unableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float xDiff = Math.abs(x - lastMotionX);
                float yDiff = Math.abs(ev.getY(index) - lastMotionY);
                // A drag needs horizontal travel past the slop and more than twice the vertical
                // travel: 30 px across and 10 px down gives 15 > 10 and starts one. Vertical
                // travel past the slop first rules the gesture out.
                if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    lastMotionX = x;
                } else if (yDiff > touchSlop) {
                    unableToDrag = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                unableToDrag = false;
                // A touch during a settle that is still more than the slop from its target catches
                // the page and starts dragging at once. Otherwise the settle is finished and the
                // touch does not count as a drag yet.
                mScroller.computeScrollOffset();
                if (scrollState == SCROLL_STATE_SETTLING
                        && Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > touchSlop) {
                    mScroller.abortAnimation();
                    populate();
                    startDrag();
                } else {
                    completeScroll(false);
                    beingDragged = false;
                }
                break;
            default:
                break;
        }
        // The tracker also sees intercepted events, so a drag begun here already has its earlier
        // movement.
        trackVelocity(ev);
        return beingDragged;
    }

    /**
     * Parents are told not to intercept, so the rest of the gesture stays with the pager.
     */
    private void startDrag() {
        beingDragged = true;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Clears the drag flags and frees the tracker; trackVelocity obtains a new one on the next
     * event.
     */
    private void endDrag() {
        beingDragged = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are not consumed.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that reaches here stops any settle where it is and refreshes the kept
                // pages around curItem.
                mScroller.abortAnimation();
                populate();
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                // Only horizontal travel past the slop is checked here, since the event already
                // belongs to this view.
                if (!beingDragged && Math.abs(x - lastMotionX) > touchSlop) {
                    startDrag();
                    lastMotionX = x;
                }
                if (beingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // Velocity is in px per second, capped to the system maximum. ii is the last
                    // kept page at or left of the scroll position, and pageOffset is how far into
                    // it the view is.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                    int width = Math.max(1, getClientWidth());
                    float scrollOffset = (float) getScrollX() / width;
                    ItemInfo ii = items.get(0);
                    for (ItemInfo info : items) {
                        if (info.offset <= scrollOffset) {
                            ii = info;
                        }
                    }
                    float pageOffset = (scrollOffset - ii.offset) / ii.widthFactor;
                    int upIndex = ev.findPointerIndex(activePointerId);
                    int totalDelta = (int) ((upIndex >= 0 ? ev.getX(upIndex) : ev.getX()) - initialMotionX);
                    int nextPage;
                    // A fling past the slop follows its sign: rightward (positive) keeps ii,
                    // leftward moves to the next page. A slow release rounds with a 0.4 bias: ii
                    // at 2 and pageOffset 0.65 give int(3.05) = 3, while pageOffset 0.5 gives 2.
                    if (Math.abs(totalDelta) > touchSlop && Math.abs(initialVelocity) > minimumVelocity) {
                        nextPage = initialVelocity > 0 ? ii.position : ii.position + 1;
                    } else {
                        nextPage = (int) (ii.position + pageOffset + 0.4f);
                    }
                    // setCurrentItemInternal clamps nextPage to the adapter's range and settles
                    // using the fling velocity.
                    setCurrentItemInternal(nextPage, true, true, initialVelocity);
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    // A cancelled drag settles back to the current page.
                    setCurrentItemInternal(curItem, true, true, 0);
                    endDrag();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves by the finger's delta, clamped between the offsets of the first and last kept pages.
     * The fraction lost by the int scroll is added to lastMotionX so the next delta includes it:
     * 100.7 scrolls to 100 and carries 0.7 forward.
     */
    private void performDrag(float x) {
        float deltaX = lastMotionX - x;
        lastMotionX = x;
        int width = getClientWidth();
        float scrollX = getScrollX() + deltaX;
        float leftBound = width * items.get(0).offset;
        float rightBound = width * items.get(items.size() - 1).offset;
        scrollX = Math.max(leftBound, Math.min(scrollX, rightBound));
        lastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PagerLayoutParams();
    }

    /**
     * The values of p are not carried over; defaults are returned.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PagerLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PagerLayoutParams(getContext(), attrs);
    }
}
