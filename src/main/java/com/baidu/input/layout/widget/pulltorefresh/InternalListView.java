/*
 * A ListView that routes its public setEmptyView to the owning PullToRefreshListView.
 * setEmptyViewInternal is the only path here to ListView's own empty-view handling.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.baidu.EmptyViewSetter;

class InternalListView extends ListView implements EmptyViewSetter {
	final PullToRefreshListView refreshView;
	public InternalListView(PullToRefreshListView pulltorefreshView, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.refreshView = pulltorefreshView;
	}

	@Override
	public void setEmptyView(View emptyView) {
	    // This calls the owner instead of super, so the owner must use setEmptyViewInternal.
	    // Calling setEmptyView on this view from there would loop back here.
	    refreshView.setEmptyView(emptyView);
	}


	@Override
	public void setEmptyViewInternal(View emptyView) {
	    super.setEmptyView(emptyView);
	}

	/**
	 * Re-declared public so code outside the view can read menu info that View declares protected.
	 */
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
	    return super.getContextMenuInfo();
	}

}
