/*
 * Builds the widget's content as an InternalGridView, given this wrapper and the layout
 * attributes, and gates pulls on the grid's edges: a pull down is allowed while the first item is
 * visible, a pull up while the last item is.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView; subclasses may make the grid themselves.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    public PullToRefreshGridView(Context context) {
        super(context);
    }

    /**
     * mode goes to the base unchanged; what each value means is decided there.
     */
    public PullToRefreshGridView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new InternalGridView(this, context, attrs);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(refreshableView);
    }
}
