/*
 * Builds the shared screen of an emoji store page. A root RelativeLayout holds a pull-to-refresh
 * grid with refreshing turned off, and a footer that loads more at the bottom. When no package key
 * is given, the grid also gets a banner and header rows, and a centred loading ad can be added.
 * Subclasses supply loadData and createHeaderView and may turn off the header banner. initView
 * must run after construction for the grid fields to exist. stop and resume only touch the banner
 * when headers were built, and release drops the views and the context.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.Banner;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.PullToRefreshHeaderGridView;
import com.baidu.input_letv.R;

/**
 * 表情商店基类
 * 
 */
public abstract class EmojiStoreBaseLayout {
	/**
	 * 宽度
	 */
	public static int screenWidth;
	/**
	 * 高度
	 */
	public static int screenHeight;

	/**
	 * 上下文
	 */
	public Context mContext;
	/**
	 * 表情主标签
	 */
	public int tabId;
	/**
	 * 根控件
	 */
	protected RelativeLayout rootLayout;
	/**
	 * loadingad 广告
	 */
	protected LoadingAdView loadingAdView;
	/**
	 * 表情包banner界面
	 */
	protected Banner banner;
	/**
	 * 表情包表格展示界面
	 */
	protected PullToRefreshHeaderGridView refreshGrid;
	/**
	 * The grid inside refreshGrid; headers, the footer, and the scroll and bottom-load listeners
	 * are all attached to it.
	 */
	protected HeaderAndFooterGridView gridView;
	protected FooterLoadView footerView;
	protected View bottomDivider;
	protected View headerDivider;
	protected String pkgKey;
	protected int spanCount = 2;
	/**
	 * Set only when setupHeaders builds the banner; stop and resume check it because banner is not
	 * created otherwise.
	 */
	protected boolean headerAdded = false;
	/**
	 * 最后的位置
	 */
	protected int lastPosition = -1;
	protected boolean paused = false;

	/**
	 * 表情商店基类
	 * 
	 * @param context
	 * @param tabId
	 * @param pkgKey
	 */
	public EmojiStoreBaseLayout(Context context, int tabId, String pkgKey) {
		this.mContext = context;
		this.tabId = tabId;
		this.pkgKey = pkgKey;
		rootLayout = new RelativeLayout(this.mContext);
		// The context must be an Activity, because its window manager supplies the display size;
		// any other Context type fails the cast with ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// screenWidth and screenHeight are static, so each new layout overwrites the values seen
		// by every instance.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * 表情商店基类
	 * 
	 * @param context
	 * @param tabId
	 */
	public EmojiStoreBaseLayout(Context context, int tabId) {
		this(context, tabId, null);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Pull-to-refresh is disabled right away; the wrapper is kept for its grid, which
		// getRefreshableView returns and is cast to HeaderAndFooterGridView.
		refreshGrid = new PullToRefreshHeaderGridView(mContext, 1);
		refreshGrid.setPullToRefreshEnabled(false);
		gridView = (HeaderAndFooterGridView) refreshGrid.getRefreshableView();
		refreshGrid.setId(0x1000);
		// setupHeaders must run after gridView is set, because it adds headers to it. It must also
		// run before the bottomDivider check below, because it is what creates bottomDivider.
		setupHeaders((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		gridView.setSelector(new ColorDrawable(0));
		// One listener instance serves both the footer view and the grid's bottom-load callback.
		DownloadStatusListener listener = new DownloadStatusListener(this);
		footerView = new FooterLoadView(mContext, listener);
		gridView.addFooterView(footerView);
		gridView.setBottomLoadEnable(true);
		gridView.setOnBottomLoadListener(listener);
		// The grid starts INVISIBLE, which keeps its space in the layout while hiding it.
		gridView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(refreshGrid, lp);
		// bottomDivider exists only when setupHeaders built headers, that is when pkgKey is null;
		// it is added to the root but kept GONE.
		if (bottomDivider != null) {
			bottomDivider.setId(0x1001);
			rootLayout.addView(bottomDivider);
			bottomDivider.setVisibility(View.GONE);
		}
		gridView.setOnScrollListener(new GridScrollListener(this));
	}

	/**
	 * 设置页头
	 * 
	 * @param inflater
	 */
	public void setupHeaders(LayoutInflater inflater) {
		// Headers are built only when there is no package key; with a key the grid gets no banner,
		// dividers or header row, and headerAdded stays false.
		if (pkgKey == null) {
			// Scales 8 by the global scale factor and truncates, e.g. sysScale 1.5 gives 12 and
			// 2.25 gives 18.
			int margin = (int) (8 * GlobalState.sysScale);
			gridView.setBackgroundColor(0xffeeeeee);
			banner = new Banner(mContext);
			// The banner is 148 dip tall, converted to pixels with the display density, e.g.
			// density 3.0 gives 444 pixels.
			ViewGroup.LayoutParams bannerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, mContext.getResources()
							.getDisplayMetrics()));
			banner.setLayoutParams(bannerParam);
			gridView.addHeaderView(banner);
			banner.setBackgroundColor(0xffffffff);
			headerDivider = createHeaderView(inflater, margin);
			gridView.addHeaderView(headerDivider);
			// When a subclass disables the header banner, the header row is not added and the
			// divider's own bottom line is shown in its place.
			if (isHeaderBannerEnabled()) {
				View header = LayoutInflater.from(mContext).inflate(R.layout.emoji_store_header, null);
				header.findViewById(R.id.manger_icon).setOnClickListener(new HeaderCloseClickListener(this));
				gridView.addHeaderView(header);
			} else {
				headerDivider.findViewById(R.id.bottom_devider).setVisibility(View.VISIBLE);
			}
			// A second view from createHeaderView with the same margin becomes bottomDivider,
			// which initView then places in the root layout.
			bottomDivider = createHeaderView(inflater, margin);
			headerAdded = true;
		}
	}

	/**
	 * 获取根控件
	 * 
	 * @return
	 */
	public ViewGroup getRootLayout() {
		return rootLayout;
	}

	/**
	 * 加载广告展示
	 */
	public void showLoadingAd() {
		// The ad view is created once; later calls leave the existing view in place.
		if (loadingAdView == null) {
			loadingAdView = new LoadingAdView(mContext, (byte) 4);
			// The ad is centred in the root layout.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingAdView.setLayoutParams(lp);
			rootLayout.addView(loadingAdView, lp);
		}
	}

	/**
	 * 初始化数据
	 */
	public abstract void loadData();

	/**
	 * 获取列数
	 * 
	 * @return
	 */
	protected int getColumnNum() {
		// Two columns in portrait and three in landscape.
		return 2 + (GlobalState.isPortrait ? 0 : 1);
	}

	/**
	 * 释放
	 */
	public void release() {
		// Clears headerAdded along with the view references, so stop and resume called after
		// release no longer touch the banner.
		mContext = null;
		headerAdded = false;
		loadingAdView = null;
		refreshGrid = null;
		gridView = null;
		footerView = null;
	}

	/**
	 * 停止banner滚动
	 */
	public void stop() {
		paused = true;
		if (headerAdded) {
			banner.stopScroll();
		}
	}

	/**
	 * 恢复banner滚动
	 */
	public void resume() {
		paused = false;
		if (headerAdded) {
			banner.startScroll();
		}
	}

	/**
	 * 创建页头
	 * 
	 * @param inflater
	 * @param i
	 * @return
	 */
	public abstract View createHeaderView(LayoutInflater inflater, int i);

	/**
	 * 获取页头是否可用
	 * 
	 * @return
	 */
	public boolean isHeaderBannerEnabled() {
		return true;
	}

	/**
	 * 最后位置
	 * 
	 * @param pos
	 */
	public final void setLastPosition(int pos) {
		lastPosition = pos;
	}

	/**
	 * 加载广告是否展示
	 * 
	 * @return
	 */
	public boolean isLoadingAdShown() {
		// True only when the ad view exists, is VISIBLE and has not reported a load failure.
		return loadingAdView != null && loadingAdView.getVisibility() == View.VISIBLE && !loadingAdView.isLoadingFailed();
	}

	/**
	 * 获取广告实体
	 * @return
	 */
	public AdInfo getLoadingAdInfo() {
		// Returns the ad's info only while isLoadingAdShown holds, otherwise null.
		return isLoadingAdShown() ? loadingAdView.getAdInfo() : null;
	}
}
