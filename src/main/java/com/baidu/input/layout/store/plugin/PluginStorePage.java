/*
 * Tab content for the plugin store: createTabContent inflates the layout, places a PluginListView
 * with pull-to-refresh off in the root container and wraps it in a TabHolder. Selecting the tab
 * initializes the list and, if a package name arrived as the bundle's "plugin_id", passes it to
 * setFirstShow. Pause, resume and release stop or start the list's scrolling and keep
 * GlobalState.pluginStoreShowing in step; onKeyDown closes open popups.
 */
package com.baidu.input.layout.store.plugin;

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

public class PluginStorePage implements View.OnClickListener, TabContentProvider {

	PluginListView storeView;

	private Context context;

	private String packageName;

	RelativeLayout rootContainer;

	private TabHolder tabPage;

	public PluginStorePage(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null name leaves the earlier one in place.
	 */
	public void setPackageName(String packageName) {
		if (packageName != null)
			this.packageName = packageName;
	}

	@Override
	public TabHolder createTabContent(int index, Bundle bundle) {

		if (bundle != null) {
			setPackageName(bundle.getString("plugin_id"));
		}

		String[] tabNames = new String[] { context.getString(R.string.bt_search) };
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.plugin_store, null);

		// 初始化控件
		storeView = new PluginListView(context, 1);
		storeView.setPullToRefreshEnabled(false);

		rootContainer = (RelativeLayout) view.findViewById(R.id.rootBContainer);
		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		rootContainer.addView(storeView, cp);

		storeView.setRootContainer(rootContainer);

		tabPage = TabHolder.create(new View[] { view }, tabNames, this, index,
				bundle);

		return tabPage;
	}

	@Override
	public void onTabSelected(int position) {
		// Does nothing before createTabContent or after release, when storeView is null.
		if (storeView != null) {
			storeView.init(context);
			storeView.startScroll();
			storeView.getNetErrorView().setState((byte) 0);
			if(packageName != null)
			    storeView.setFirstShow(packageName);
		}
	}

	@Override
	public void release() {
		if (storeView != null) {
			storeView.stopScroll();
			storeView.onDestory();
			storeView = null;
		}
		GlobalState.pluginStoreShowing = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Returns true only when popups were open and got dismissed; otherwise the key is left to
		// other handlers.
		if (storeView != null && storeView.isPopupShowing()) {
			storeView.dismissPopups();
			consume = true;
		}
		return consume;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void pause() {
		// Unlike onTabSelected and release, pause, resume and the ad getters use storeView with no
		// null check, so they need createTabContent to have run and release not yet.
		storeView.stopScroll();
		GlobalState.pluginStoreShowing = false;
	}

	@Override
	public void resume() {
		// The list restarts scrolling, refreshes install status and reports ad impressions before
		// the global flags are set and event 14 is recorded.
		storeView.startScroll();
		storeView.refreshInstallStatus(true);
		storeView.reportAdImpressions();
		GlobalState.storeResumeState = 0;
		GlobalState.pluginStoreShowing = true;
		Statistics.getInstance().recordEvent(14);
	}

	public boolean hasLoadingAd() {
		return storeView.getLoadingAdInfo() != null;
	}

	public AdInfo getLoadingAdInfo() {
		return storeView.getLoadingAdInfo();
	}
}
