/*
 * A GridView that routes its public setEmptyView to the owning PullToRefreshGridView.
 * setEmptyViewInternal is the only path here to GridView's own empty-view handling.
 */
package com.baidu.input.layout.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

import com.baidu.EmptyViewSetter;

class InternalGridView extends GridView implements EmptyViewSetter {

	final PullToRefreshGridView refreshView;

	public InternalGridView(PullToRefreshGridView pulltorefresh, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.refreshView = pulltorefresh;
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
