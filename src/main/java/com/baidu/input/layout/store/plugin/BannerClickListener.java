/*
 * Forwards a tap on a banner page to its adapter, passing the page index stored as the view's
 * Integer tag.
 */
package com.baidu.input.layout.store.plugin;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	final BannerPagerAdapter bannerAdapter;
	
	BannerClickListener(BannerPagerAdapter bannerAdapter) {
		this.bannerAdapter = bannerAdapter;
	}
	@Override
	public void onClick(View v) {
		bannerAdapter.onBannerClick((Integer) v.getTag());
	}
}
