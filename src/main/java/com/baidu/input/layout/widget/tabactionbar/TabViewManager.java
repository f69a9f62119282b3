/*
 * Keeps one TabHolder per tab in the order added and puts a tab's pages into a container on
 * request. An AnimTabHost gets the labels, the adapter and a page-change listener, while any other
 * ViewGroup gets every page as a direct child. In both cases the holder is then asked to select
 * its current page.
 */
package com.baidu.input.layout.widget.tabactionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.layout.widget.animtabhost.AnimTabHost;

import java.util.ArrayList;

public class TabViewManager {
    private ArrayList<TabHolder> tabs = new ArrayList<TabHolder>();

    TabViewManager() {

    }

    public final void addTab(TabContentProvider providerName, int count,Bundle params) {
        if (tabs == null)
            tabs = new ArrayList<TabHolder>();

        TabHolder holder = null;
        if (providerName != null) {
            // A null holder from the provider is still stored, so positions stay matched with the
            // bar's tabs.
            holder = providerName.createTabContent(count,params);
            tabs.add(holder);
        }
    }

    public TabHolder getTab(int index) {
        return hasTab(index) ? tabs.get(index) : null;
    }

    public TabContentProvider getTabContentProvider(int index) {
        TabHolder holder = getTab(index);
        return holder == null ? null : holder.contentProvider;
    }

    public final View attachContent(int index, ViewGroup contentView) {
        if (hasTab(index)) {
            TabHolder holder = getTab(index);
            // isReady rules out a missing adapter or labels that do not match the page count.
            if (holder != null && holder.isReady()) {
                if (contentView instanceof AnimTabHost) {
                	
					AnimTabHost host = (AnimTabHost) contentView;
                	host.clearTabs();
                    // If the host rejects the labels, null is returned with the host already
                    // cleared.
                    if (host.addTabs(holder.labels)) {
                        // A page brought to the front by its label or a swipe is selected in the
                        // holder, which tells its provider.
                        host.setOnTabChangedListener(holder::selectTab);
                        host.updateAdapter(holder.adapter);
                        host.setCurrentTab(holder.selectedIndex);
                        // Once a holder is initialized, selecting its current index returns early,
                        // so the provider hears of it only on the first attach.
                        holder.selectTab(holder.selectedIndex);
                        return contentView;
                    }
                } else {
                	
                	// Existing children are cleared so pages are not added twice on a repeated
                	// attach.
                	contentView.removeAllViews();
                    for (int i = 0; i < holder.tabCount; i++) {
                        contentView.addView(holder.adapter.getPageView(i));
                    }

                    holder.selectTab(holder.selectedIndex);
                    return contentView;
                }
            }
        }

        return null;
    }

    public final boolean hasTab(int index) {
        return tabs != null && tabs.size() > index;
    }

    public final void release() {
        if (tabs != null) {
            for (TabHolder item : tabs) {
                if (item != null) {
                    item.release();
                }
            }

            // A later addTab would create a new list, but TabActionBar drops its manager right
            // after this.
            tabs = null;
        }
    }
}
