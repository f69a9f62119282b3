/*
 * Builds the widget's content as an InternalListView, given this wrapper and the layout
 * attributes, and gates pulls on the list's edges: down while the first item is visible, up while
 * the last item is.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; subclasses may make the list themselves.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(this, context, attrs);
        // android.R.id.list is the standard id that ListActivity looks up for its list, so setting
        // it lets such code find this list by that id.
        listView.setId(android.R.id.list);
        return listView;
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
