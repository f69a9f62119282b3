/*
 * A pull-to-refresh grid whose inner view is a HeaderAndFooterGridView instead of a plain
 * GridView. createRefreshableView builds that view with a fixed id. getContextMenuInfo forwards to
 * it, and its cast holds because createRefreshableView is where the inner view comes from.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.GridView;

import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshGridView;
import com.baidu.input_letv.R;

public class PullToRefreshHeaderGridView extends PullToRefreshGridView {
	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new HeaderAndFooterGridView(context, attrs);
		// A fixed id lets the inner grid be found by id and have its view state saved and
		// restored.
		gridView.setId(R.id.ID_PULLTOREFRESH_GRIDVIEW);
		return gridView;
	}
	
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() { 
		return ((HeaderAndFooterGridView)this.getRefreshableView()).getContextMenuInfo(); 
	} 

}
