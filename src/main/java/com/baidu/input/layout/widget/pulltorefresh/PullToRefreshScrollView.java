/*
 * Each constructor registers a ScrollViewRefreshListener given this wrapper. Pull readiness is
 * read from the scroll offset, since a ScrollView has no items to check.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. Its own listener ends each refresh at once.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public PullToRefreshScrollView(Context context) {
        super(context);
        setOnRefreshListener(new ScrollViewRefreshListener(this));
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new ScrollViewRefreshListener(this));
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Down is allowed only at the very top, where the scroll offset is 0.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View child = refreshableView.getChildAt(0);
        // Up is allowed once scrollY reaches the child's height less the viewport: a 1500 px child
        // in a 600 px view is ready from scrollY 900. With no child there is nothing to scroll, so
        // up is allowed.
        return child == null || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
