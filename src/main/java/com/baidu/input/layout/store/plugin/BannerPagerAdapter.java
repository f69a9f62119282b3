/*
 * Pages one RecyclingImageView per AdInfo and loads each image asynchronously with the
 * controller's imageLoadConfig. Each page's index is stored as its tag. BannerClickListener hands
 * that tag back to onBannerClick, which runs the item's default click. getRealPosition returns its
 * input unchanged, so page positions map one-to-one to list indexes.
 */
package com.baidu.input.layout.store.plugin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.layout.widget.asyncimgload.RecyclingImageView;
import com.baidu.input.theme.ThemeImageCache;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapterBase {
	final BannerController controller;
	private List<AdInfo> banners;
	
	public BannerPagerAdapter(BannerController controller, List<AdInfo> banners) {
		this.controller = controller;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		RecyclingImageView view = (RecyclingImageView) object;
		container.removeView(view);
		// The drawable is cleared here because the view is built with
		// setClearDrawableAfterDetached(false).
		view.setImageDrawable(null);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = getRealPosition(position);
		AdInfo banner = banners.get(realPosition);

		RecyclingImageView view = new RecyclingImageView(controller.mContext);
		view.setClearDrawableAfterDetached(false);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// This tag is the index onBannerClick receives later.
		view.setTag(realPosition);
		view.setOnClickListener(new BannerClickListener(this));
		container.addView(view);
		// The image request runs through the controller's configured loader, which has the Banner
		// tag and the screen-width cap.
		ThemeImageCache.getImageLoader(controller.mContext).loadImage(banner.getImageUrl(), view, controller.imageLoadConfig);
		return view;
	}

	// -2: no fixed position, so every page is recreated when the data changes
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	public List<AdInfo> getBanners() {
		return banners;
	}

	public int getRealPosition(int position) {
		return position;
	}

	public int getRealCount() {
		return banners == null ? 0 : banners.size();
	}

	public void onBannerClick(int position) {
		// Indexes at or beyond the list size are ignored, so a click on a stale page after the
		// list shrinks does nothing.
		if (banners != null && banners.size() > position) {
			AdInfo item = banners.get(position);
			item.performDefaultClick();
		}
	}
}
