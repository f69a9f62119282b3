package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.EmptyViewSetter;

/**
 * A vertical layout that holds one refreshable view between a header and a footer that lie
 * outside its bounds. Pulling the view down at its top, or up at its bottom, scrolls the header or
 * footer in; releasing past its height starts a refresh and tells the listener, and
 * onRefreshComplete scrolls it back out.
 * mode: 1 pulls down only, 2 pulls up only, 3 both.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public static final int MODE_PULL_DOWN = 1;
    public static final int MODE_PULL_UP = 2;

    private static final float FRICTION = 2.0f;

    T refreshableView;
    private final FrameLayout header;
    private final FrameLayout footer;
    private final int loadingHeight;
    private final int touchSlop;
    private int mode = MODE_PULL_DOWN;
    private boolean pullEnabled = true;
    private boolean refreshing;
    private boolean beingDragged;
    private int pullDirection;
    private float initialY;
    private float lastY;
    private OnRefreshListener listener;

    public PullToRefreshBase(Context context) {
        this(context, null, MODE_PULL_DOWN);
    }

    public PullToRefreshBase(Context context, int mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, MODE_PULL_DOWN);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = newLoadingLayout(context);
        footer = newLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    private FrameLayout newLoadingLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    /** Makes the view that is pulled; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at its top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its last content at its bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /** Ends a refresh: the header or footer scrolls back out of sight. */
    public void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        scrollTo(0, 0);
    }

    /** Whether a list or grid shows its first item at its top. */
    static boolean isFirstItemVisible(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    /** Whether a list or grid shows its last item at its bottom. */
    static boolean isLastItemVisible(AbsListView view) {
        int count = view.getCount();
        if (count == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /** Shows emptyView in place of an empty list or grid, through the view's own handling. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.addView(emptyView, parent.indexOfChild(this) + 1, getLayoutParams());
            }
        }
        if (refreshableView instanceof EmptyViewSetter) {
            ((EmptyViewSetter) refreshableView).setEmptyViewInternal(emptyView);
        } else if (refreshableView instanceof AdapterView) {
            ((AdapterView<?>) refreshableView).setEmptyView(emptyView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            default:
                break;
        }
        return beingDragged;
    }

    /** A move past the touch slop starts a pull when the view is at the end it moves away from. */
    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - lastY;
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && (mode & MODE_PULL_DOWN) != 0 && isReadyForPullDown()) {
                pullDirection = MODE_PULL_DOWN;
                beingDragged = true;
            } else if (dy < 0 && (mode & MODE_PULL_UP) != 0 && isReadyForPullUp()) {
                pullDirection = MODE_PULL_UP;
                beingDragged = true;
            }
            lastY = event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    int pull = Math.round((initialY - lastY) / FRICTION);
                    scrollTo(0, pullDirection == MODE_PULL_DOWN ? Math.min(pull, 0) : Math.max(pull, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (Math.abs(getScrollY()) >= loadingHeight && listener != null) {
                        refreshing = true;
                        scrollTo(0, pullDirection == MODE_PULL_DOWN ? -loadingHeight : loadingHeight);
                        if (pullDirection == MODE_PULL_DOWN) {
                            listener.onPullDownRefresh();
                        } else {
                            listener.onPullUpRefresh();
                        }
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
