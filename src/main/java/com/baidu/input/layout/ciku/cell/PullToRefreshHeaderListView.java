package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshListView;

/**
 * Pull-to-refresh around a DropLoadListView, which takes headers and loads its next page at the
 * bottom.
 */
class PullToRefreshHeaderListView extends PullToRefreshListView {
    PullToRefreshHeaderListView(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        DropLoadListView listView = new DropLoadListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
