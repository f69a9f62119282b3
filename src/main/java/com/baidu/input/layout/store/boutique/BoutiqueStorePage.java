/*
 * Provides the boutique tab: it inflates the tab layout, adds a BoutiqueListView to its root
 * container and wraps the view in a TabHolder. Tab selection starts the first load and banner
 * scrolling. Pause and resume stop and restart scrolling, and resume also refreshes install
 * statuses, reports banner exposure and resets the new-item counter. The back key closes any open
 * detail popup first. release destroys the list and nulls it; pause, resume and the net-error
 * getters do not check for null and must not be called after release.
 */
package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.AdInfo;
import com.baidu.Statistics;
import com.baidu.input.layout.widget.tabactionbar.TabContentProvider;
import com.baidu.input.layout.widget.tabactionbar.TabHolder;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class BoutiqueStorePage implements TabContentProvider {

	private Context context;
	BoutiqueListView boutiqueList;
	RelativeLayout rootContainer;

	private TabHolder tabPage;
	

	public BoutiqueStorePage(Context context) {
		this.context = context;
		// Opening the store clears the global new-item count, and resume clears it again.
		GlobalState.boutiqueNewCount = 0;
	}

	@Override
	public TabHolder createTabContent(int tabId, Bundle savedInstanceState) {
		String[] titles = new String[] { context.getString(R.string.bt_search) };
		View v = LayoutInflater.from(context).inflate(R.layout.boutique_store, null);
		boutiqueList = new BoutiqueListView(context, 1);
		// Pull-to-refresh is off; new pages load only through bottom loading.
		boutiqueList.setPullToRefreshEnabled(false);
		rootContainer = (RelativeLayout) v.findViewById(R.id.rootBContainer);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootContainer.addView(
				boutiqueList,
				param);
		// Must come after the list is added, and before onTabSelected uses the error view it
		// creates.
		boutiqueList.setRootContainer(rootContainer);
		boutiqueList.refreshInstallStatus();
		tabPage = TabHolder.create(new View[] { v }, titles, this,
				tabId, savedInstanceState);
		return tabPage;
	}

	@Override
	public void onTabSelected(int selected) {
		if (boutiqueList != null) {
			boutiqueList.init(context);
			boutiqueList.startScroll();
			// Resets the error view to state 0 on every tab selection, even when init finds a page
			// already loaded and sends no request.
			boutiqueList.getNetErrorView().setState((byte) 0);
		}
	}
	
	@Override
	public void release() {
		if (boutiqueList != null) {
			boutiqueList.stopScroll();
			boutiqueList.onDestory();
			boutiqueList = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes any open detail or banner popup and consumes the key; otherwise the key is
		// passed on.
		if (boutiqueList != null && boutiqueList.isDetailShowing()) { 
			boutiqueList.dismissAll();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void pause() {
		boutiqueList.stopScroll();
	}

	@Override
	public void resume() {
		boutiqueList.startScroll();
		boutiqueList.refreshInstallStatus();
		boutiqueList.reportBannerExposure();
		GlobalState.boutiqueNewCount = 0; 
		Statistics.getInstance().addCount(72);
	}   
	
	public boolean isNetErrorShowing() {
		return boutiqueList.isNetErrorShowing();
	}

	public AdInfo getLoadingAdInfo() {
		return boutiqueList.getLoadingAdInfo();
	}
}
