/*
 * Holds one tab's pages, their labels, the provider that made them and the selected page. create
 * builds the holder and an adapter over the pages, and selectTab keeps the provider told of page
 * changes.
 */
package com.baidu.input.layout.widget.tabactionbar;

import android.os.Bundle;
import android.view.View;

import com.baidu.input.layout.widget.animtabhost.TabPageAdapter;

import java.util.ArrayList;

public class TabHolder {
	TabPageAdapter adapter;
	TabContentProvider contentProvider;
	String[] labels;
	int tabCount;
	int selectedIndex = 0;

	/**
	 * Stays false until the first selectTab, which goes through unchecked so the provider hears
	 * the starting page.
	 */
	private boolean initialized = false;

	private TabHolder() {
	}

	public final void selectTab(int index) {
		if (initialized) {
			if (index == selectedIndex) {
				return;
			} else if (index <= -1 || index >= tabCount) {
				return;
			}
		}

		selectedIndex = index;
		contentProvider.onTabSelected(selectedIndex);
		initialized = true;
	}

	public final void release() {
		labels = null;

		if (contentProvider != null) {
			contentProvider.release();
			contentProvider = null;
		}

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	}

	public final boolean isReady() {
		// Ready only if create built an adapter. For example, three views with two labels leave
		// tmpList empty, so the adapter is null and this returns false.
		return tabCount > 0
				&& contentProvider != null
				&& (((labels != null && labels.length == tabCount) || (tabCount == 1)))
				&& adapter != null && adapter.getCount() == tabCount;
	}

	public final static TabHolder create(View[] contentViews, String[] labels,
			TabContentProvider provider, int defSelectIndex, Bundle param) {
		TabHolder holder = null;
		if (contentViews != null && provider != null) {
			holder = new TabHolder();
			// tabCount counts the views even when the labels do not match.
			holder.tabCount = contentViews.length;
			holder.contentProvider = provider;
			ArrayList<View> tmpList = new ArrayList<View>();
			if (holder.tabCount == 1) {
				tmpList.add(contentViews[0]);
			} else if (holder.tabCount > 1) {
				if (labels != null && labels.length == holder.tabCount) {
					holder.labels = labels;
					for (int i = 0; i < contentViews.length; i++) {
						tmpList.add(contentViews[i]);
					}
				}
			}

			// An index below 0 (none named) or at or past tabCount keeps the default of 0.
			if (defSelectIndex >= 0 && defSelectIndex < holder.tabCount) {
				holder.selectedIndex = defSelectIndex;
			}

			if (tmpList.size() > 0) {
				holder.adapter = new TabPageAdapter(tmpList);
			}
		}

		// Returns null when the views or the provider are null.
		return holder;
	}

}
