/*
 * Triggers a bottom load when a scrolled list reaches its last item, while still passing scroll
 * events on to a caller's listener. The view registers itself as its own scroll listener, and
 * setOnScrollListener only stores the caller's listener for forwarding. startBottomLoad sets
 * loadingInProgress and calls onOpen; no further load starts until the caller calls loadComplete,
 * and a false hasMore or a true hasError also blocks loads.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.EmptyViewSetter;

/**
 * 文件：DropLoadListView
 */
public class DropLoadListView extends ListView implements AbsListView.OnScrollListener, EmptyViewSetter {
    private OnScrollListener userScrollListener;
    private GalleryListener bottomLoadListener;
    private boolean loadingInProgress;
    /**
     * volatile so writes from another thread are seen by the UI thread's scroll checks.
     */
    private volatile boolean hasMore;
    private volatile boolean hasError;

    public DropLoadListView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public DropLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DropLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        hasMore = true;
        loadingInProgress = false;
        // Registering through super keeps this view as the real listener; the overridden
        // setOnScrollListener would only store it.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;

    }

    public void setOnBottomLoadListener(GalleryListener l) {
        bottomLoadListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != userScrollListener) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        if (!loadingInProgress && hasMore && !hasError) {
            // firstVisibleItem > 0 means the list has scrolled, so a list that fits on screen
            // never loads. For example, first 5, visible 10 and total 15 give a last item of 15
            // and start a load.
            if (firstVisibleItem > 0 && totalItemCount > 0) {
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // 加载新数据
                    startBottomLoad();
                }
            }
        }
        if (null != userScrollListener) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startBottomLoad() {
        loadingInProgress = true;
        if (null != bottomLoadListener) {
            bottomLoadListener.onOpen();
        }
    }

    /**
     * Set hasError and hasMore before calling: an error closes the listener, otherwise the
     * listener is told whether more data remains.
     */
    public void loadComplete() {
        loadingInProgress = false;
        if (null != bottomLoadListener) {
            if (hasError) {
                bottomLoadListener.onClose();
            } else {
                bottomLoadListener.onVisibilityChanged(hasMore);
            }
        }
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

}
