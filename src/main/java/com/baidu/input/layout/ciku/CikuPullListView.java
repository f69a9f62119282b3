/*
 * Pull-to-refresh wrapper whose inner list is a DropLoadListView, which CikuListView casts
 * getRefreshableView() to and uses for bottom loading.
 */
package com.baidu.input.layout.ciku;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshListView;

class CikuPullListView extends PullToRefreshListView {

    final CikuListView owner;

    CikuPullListView(CikuListView owner, Context context, int mode) {
        super(context, mode);
        this.owner = owner;
    }

    @Override
    protected ListView createRefreshableView(
            Context context, AttributeSet attrs) {
        DropLoadListView lv = new DropLoadListView(context, attrs);
        // Gives the created list the platform list id.
        lv.setId(android.R.id.list);
        return lv;
    }
}
