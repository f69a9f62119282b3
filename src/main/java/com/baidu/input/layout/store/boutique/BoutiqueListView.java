/*
 * Shows a paged boutique app list below an ad banner header. Each page is requested from the
 * server, parsed in toUI and filtered into a pending buffer. If a batch holds fewer than pageLimit
 * items and more pages exist, toUI chains the next request. Otherwise the outcome is posted to
 * BoutiqueHandler. applyLoadResult merges the pending items into the adapter's list, or shows the
 * error view, and it does so only once both the page data and the banner have loaded. The list
 * also keeps each item's install status in step with installed packages and cached APK files, and
 * opens a full-screen detail popup on item clicks.
 */
package com.baidu.input.layout.store.boutique;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.input.layout.store.plugin.DismissPopListener;
import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.JsonHelper;
import com.baidu.UsageCache;
import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.boutique.BoutiqueDetail.InstallStatus;
import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoutiqueListView extends PullToRefreshListView implements
	View.OnClickListener, AdapterView.OnItemClickListener, DismissPopListener, INetListener {
	/**
	 * Must be set through setRootContainer before the error view is created, since
	 * ensureNetErrorView adds the view to it.
	 */
	private RelativeLayout rootContainer;
	private LoadingAdView netErrorView;
	private Context mContext;
	/**
	 * Number of pages merged into apps; the next request asks for server page pageIndex + 1.
	 */
	private int pageIndex=0;
	/**
	 * The pageIndex for which a request was last sent. Starting at -1, it lets loadNextPage skip a
	 * duplicate request while one for the same pageIndex is pending.
	 */
	private int lastLoadedPage;
	private boolean lastPage=false;
	BoutiqueDetailView detailView;
	DropLoadListView listView;
	/**
	 * Minimum number of usable items per batch; a smaller batch triggers another page fetch unless
	 * the server said it was the last page.
	 */
	private static byte pageLimit= 8;
	FooterLoadView footerView;
	private List<BoutiqueItem> apps;
	/**
	 * Items parsed from responses but not yet shown. They can pile up across chained requests
	 * until applyLoadResult moves them into apps.
	 */
	private List<BoutiqueItem> pendingApps;
	protected BoutiqueListAdapter appAdapter;
	private PopupWindow detailPopup;
	public BannerPresenter bannerHeader;
	/**
	 * Written by BoutiqueHandler; loadResult holds one of its MSG_ codes, and lastPageFlag is 1
	 * when no more pages exist.
	 */
	boolean dataReady=false;
	int loadResult, lastPageFlag;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new BoutiqueHandler(this);

	/**
	 * 构造函数
	 * @param context
	 * @param refreshType
	 */
	public BoutiqueListView(Context context, int refreshType) {
		super(context, refreshType);
		mContext = context;
		bannerHeader = new BannerPresenter(context);
		bannerHeader.popupListener = this;
		// The banner stays hidden until a successful load result makes it visible.
		bannerHeader.getBanner().setVisibility(View.INVISIBLE);
		// The cast relies on createRefreshableView returning a DropLoadListView.
		listView = (DropLoadListView) this.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		BoutiqueLoadCallback loadCallback = new BoutiqueLoadCallback(this);
		footerView = new FooterLoadView(context, loadCallback);
		listView.addFooterView(footerView);
		listView.setOnBottomLoadListener(loadCallback);
		apps = new ArrayList<BoutiqueItem>();
		appAdapter = new BoutiqueListAdapter(apps, context);
		listView.setOnItemClickListener(this);
		this.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		pageIndex = 0;
		// With -1 here and pageIndex 0, the first loadNextPage call is not blocked by the
		// duplicate-request check.
		lastLoadedPage = -1;
		lastPage = false;
	}
	
	public LoadingAdView getNetErrorView() {
		return netErrorView;
	}

	private void ensureNetErrorView() {
		if (netErrorView == null) {
			// Created once, centred in the root container; state 3 is its initial state here.
			netErrorView = new LoadingAdView(mContext, (byte) 3);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			netErrorView.setLayoutParams(param);
			rootContainer.addView(netErrorView, param);
		}
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		DropLoadListView mListView = new DropLoadListView(context, attrs);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setId(android.R.id.list);
		return mListView;
	}

	public void setRootContainer(RelativeLayout rootContainer) {
		this.rootContainer = rootContainer;
		if (netErrorView == null) {
			ensureNetErrorView();
		}
		// The list stays invisible until applyLoadResult shows it.
		this.setVisibility(View.INVISIBLE); 
	}
	
	public void init(Context context){
		// Loads only before any page has been merged. If the first request is still pending,
		// loadNextPage's guard stops a duplicate, though banners are requested again.
		if (pageIndex == 0) {
			bannerHeader.loadBanners();
			loadNextPage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// R.id.btn is the retry button of the error view, which gets this list as its retry
		// listener after a failed load. It resets the error view and hides the banner and list
		// before reloading both.
		case R.id.btn:
			if (netErrorView != null) {
				netErrorView.setState((byte) 0);
				bannerHeader.getBanner().setVisibility(View.INVISIBLE);
				this.setVisibility(View.INVISIBLE);
			}
			bannerHeader.loadBanners();
			loadNextPage();
			break;
		default:
			loadNextPage();
			break;
		}
	}
	
	// load the next page 
	final void loadNextPage() {
		// if equals, current page is being loaded
		if (!lastPage && lastLoadedPage != pageIndex) {
			// isOnline updates GlobalState.netStat. When that is zero, the failure message is
			// posted without any request.
			NetworkUtil.isOnline(mContext);
			if (GlobalState.netStat == 0) {
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			} else {
				dataReady = false;
				// Sent only when not on the last page and no request is pending for this
				// pageIndex. For example, with pageIndex 1 and lastLoadedPage 0, server page 2 is
				// requested and lastLoadedPage becomes 1.
				new BoutiqueListRequest(this, pageIndex + 1).connect();
				lastLoadedPage = pageIndex;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the header row and is ignored; other rows shift down by one. applyLoadResult
		// later replaces this listener with one that knows whether a banner header exists.
		if (position == 0) {
			return;
		}
		showDetail(position - 1);
	}

	/**
	 * 点击每一个item显示详细信息
	 * 
	 * @param position
	 */
	public void showDetail(int position) {
		// Positions past the end of apps are ignored.
		if (apps != null && apps.size() > position) {
			BoutiqueItem app = apps.get(position);
			// The popup and its detail view are inflated once, sized to the full screen, and
			// reused for every item.
			if (detailPopup == null) {
				detailView = (BoutiqueDetailView) ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.boutique_detail, null);
				detailView.setOnDismissPopListener(this);
				detailPopup = new PopupWindow(detailView, GlobalState.screenW,
						GlobalState.screenH);
				detailPopup
						.setOnDismissListener(new BoutiqueDismissListener(this));
			}
			// Only items with rating 1 are reported when their detail is opened.
			if (app.rating == 1) {
				UsageCache.getInstance().recordUsage(2,
						app.sortOrder, app.priority, app.downloadCount,
						app.getPackageName());
			}
			BoutiqueDetailView detailView = (BoutiqueDetailView) detailPopup
					.getContentView();
			detailView.setPosition(position);
			detailView.init(detailPopup, app, false, false);
			detailPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
		}
	}

	public boolean isDetailShowing() {
		return (detailPopup != null && detailPopup.isShowing())
				|| (bannerHeader != null && bannerHeader.isPopupShowing());
	}

	public PopupWindow getDetailPopupWindow() {
		return detailPopup;
	}

	/**
	 * Returns the cached APK location only when its canonical path stays inside the apks
	 * directory; otherwise, or if resolving the path throws IOException, it returns null.
	 */
	private static File getApkFile(String pkgName) {
		File dir = new File(ResourceStrings.dirNames[100] + "apks/");
		File apk = new File(ResourceStrings.dirNames[100]
				+ "apks/" + pkgName + ".apk");
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (apk.getCanonicalPath().startsWith(base)) {
				return apk;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Counts as cached only if the file exists and its length equals the item's advertised size. A
	 * file of any other length is deleted, and a null location counts as not cached.
	 */
	private boolean isApkCached(BoutiqueItem item) {
		boolean result = true;
		File apk = getApkFile(item.getPackageName());
		if (apk == null) {
			return false;
		}
		if (apk.exists() && apk.length() == item.getSize()) {
			result = true;
		} else {
			if (apk.exists()) {
				apk.delete();
			}
			result = false;
		}
		return result;
	}

	@Override
	public void toUI(int cmd, String[] value) {
		// Stays true unless value[0] is "true" and the parse succeeds. Any exception, including a
		// non-numeric size in Long.parseLong, ends in a network-failed message.
		boolean exception = true;
		if (value != null && value.length > 1) {
			if (value[0].equals("true")) {
				exception = false;
				try {
					JSONObject jsonOb = new JSONObject(value[1]);								
					String status=jsonOb.optString("lastpage");
					if(status!=null)	lastPage=status.equals("1");
					JSONArray appArray = jsonOb
							.optJSONArray("apps");
					AdCache adCache = AdCache.getInstance();
					JsonHelper.getInstance();
					if (null != appArray) {
						for (int i = 0; i < appArray.length(); i++) {
							if (appArray.get(i) instanceof JSONObject) {
								JSONObject appJson = (JSONObject) appArray.get(i);
								int type = adCache.getItemTypeCode(appJson);
								String id = appJson.optString("id");
								String pkgName = appJson.optString("apk_name");
								// Apps already installed are left out of the list, and their
								// cached APK is deleted.
								if (GlobalState.getPackageInfo(pkgName, 0) != null) { 
									this.deleteApk(pkgName);
									continue;
								}
								String appName = appJson.optString("name");
								String appDescribe = appJson.optString("subhead");
								String appFeature = appJson.optString("icon");
								String appThumbUrl = appJson.optString("thum1");
								String appImgUrl = appJson.optString("thum2");
								String appArk = appJson.optString("desc");
								String appVersion = appJson.optString("version_name");
								String appUrl = appJson.optString("durl");
								String appSize = appJson.optString("size");
								long size = Long.parseLong(appSize);
								String releaseTime = appJson.optString("mtime");
								String appType = appJson.optString("type");
								boolean isNew = false;
								if (appType != null) {
									isNew = appType.equals("1");
								}

								BoutiqueItem item = new BoutiqueItem(id,
										pkgName, appName, appDescribe,
										appFeature, appThumbUrl, appImgUrl,
										isNew, appArk, appVersion, appUrl,
										size, releaseTime, type);
								// For type 1 items, the ad_id, ad_zone and ad_pos values are
								// stored in downloadCount, sortOrder and priority, the fields
								// passed to UsageCache elsewhere.
								if (type == 1) {

									item.downloadCount = appJson.optInt("ad_id"); 
									item.sortOrder = appJson.optInt("ad_zone"); 
									item.priority = appJson.optInt("ad_pos");
								}
								if (isApkCached(item)) {
									item.setInstallStatus(InstallStatus.INSTALL);
								}
								// Items missing a package name, name or download URL, or with a
								// size of zero or less, are dropped.
								if (pkgName != null && pkgName.length() > 0
										&& appName != null && appName.length() > 0
										&& appUrl != null && appUrl.length() > 0 && size > 0) {
									if (pendingApps == null) {
										pendingApps = new ArrayList<BoutiqueItem>();
									}
									pendingApps.add(item);
								}
							}
						}
						// With pageLimit 8, a batch that leaves 5 pending items on a page that is
						// not the last bumps pageIndex and fetches again. The return skips both
						// the ready message and the failure message, and the items stay in
						// pendingApps.
						if ((pendingApps == null)
								|| (pendingApps != null && pendingApps.size() < pageLimit)) {
							if (!lastPage) {	
								pageIndex++;
								loadNextPage();
								return;							
							}
						}
					}
					if (handler != null) {
						Message message = handler.obtainMessage(0);
						// arg1 becomes lastPageFlag in the handler; 0 tells applyLoadResult that
						// more pages exist.
						message.arg1 = lastPage ? 1 : 0;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					exception = true;
				}
			}
		}
		if (exception && handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 删除缓存的apk
	 * 
	 * @param pkgName
	 */
	private void deleteApk(String pkgName) {
		File apk = getApkFile(pkgName);
		if (apk != null && apk.exists()) {
			apk.delete();
		}
	}

	/**
	 * Does nothing after onDestory, which clears bannerHeader. For each item it resets the status,
	 * then removes it if its package is installed or marks it INSTALL if a cached APK exists.
	 */
	public void refreshInstallStatus(){
		if (bannerHeader != null) {
			bannerHeader.sendRefreshMessage();
			if(appAdapter!=null){
				appAdapter.setSelectedPackage(null);
			}
			for (int i = 0; i < apps.size(); i++) {
				String pkgname = apps.get(i).getPackageName();
				File file = getApkFile(pkgname);
				apps.get(i).setInstallStatus(InstallStatus.NO_INSTALL);

				if (GlobalState.getPackageInfo(pkgname, 0) != null) { // 已安装
					apps.get(i).setInstallStatus(InstallStatus.INSTALLED);
					apps.remove(i);
					// The index is decremented after removal so the item that shifted into slot i
					// is not skipped.
					i--;
					deleteApk(pkgname);
				}

				else if (file != null && file.exists()) {
					apps.get(i).setInstallStatus(InstallStatus.INSTALL);
				} else if (file != null && file.exists()) { 
					file.delete();
				}
				// If the open detail popup shows this package, its button is synced with the
				// runner: progress -1 means no runner, so the button recovers; otherwise it shows
				// state 2 at that progress and becomes the runner's listener.
				if (detailView != null && detailPopup.isShowing()) {
					BoutiqueDetail boutiqueDetail = detailView.statusButton
							.getBoutique();
					if (boutiqueDetail != null) {
						 
						if (boutiqueDetail.getPackageName().equals(pkgname)) {
							int downloadProgress = DownloadRunnerManager
									.getInstance().getRunnerProgress(pkgname);
							if (downloadProgress != -1) {
								detailView.statusButton
										.setState(
												2,
												downloadProgress);
								DownloadRunnerManager.getInstance()
										.setRunnerListener(pkgname,
												detailView.statusButton);
							} else {
								detailView.statusButton.recoveryState();
							}
							if (appAdapter!=null){
								appAdapter.setSelectedPackage(pkgname);
							}
						}
					}
				}
			}
			if (appAdapter != null) {
				appAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Releases the banner, adapter and handler. After this, toUI results are dropped because every
	 * send checks handler for null. Runner listeners registered under each listed package are also
	 * cleared.
	 */
	public void onDestory() {
		if (bannerHeader != null) {
			bannerHeader.destroy();
			bannerHeader = null;
		}
		if (appAdapter != null) {
			appAdapter.onDestory();
			appAdapter = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (apps != null) {
			for (int index = 0; index < apps.size(); index++) {
				DownloadRunnerManager.getInstance().clearRunnerListener(
						apps.get(index).getPackageName());
			}
		}
	}

	final void showToast(String content) {
		if (mContext != null && content != null) {
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void dismissAll() {
		if (detailPopup != null) {
			detailPopup.dismiss();
		}
		if (bannerHeader != null) {
			bannerHeader.dismissPopup();
		}
	}

	@Override
	public void onDismissPop() {
		refreshInstallStatus();
	}

	public void stopScroll() {
		if (bannerHeader != null) {
			bannerHeader.stopScroll();
		}
	}

	public void startScroll() {
		if (bannerHeader != null) {
			bannerHeader.startScroll();
		}
	}
	
	public boolean isDataReady() {
		return dataReady;
	}

	/**
	 * Acts only once both the page data and the banner are loaded, so it can be called from either
	 * side, in any order.
	 */
	public void applyLoadResult() {	
		if(dataReady && bannerHeader.isDataLoaded()) {	
			if (loadResult == BoutiqueHandler.MSG_DATA_READY) {
				
				// The pending items are merged only when everything they need exists. pageIndex
				// then moves on, so the next request asks for the following server page.
				if (appAdapter != null && pendingApps != null 
						&& pendingApps.size() > 0 && apps != null&&rootContainer!=null) {
					bannerHeader.getBanner().setVisibility(View.VISIBLE);
					this.reportBannerExposure();
					pageIndex++;
					apps.addAll(pendingApps);
					pendingApps.clear();
					appAdapter.notifyDataSetChanged();	
					// The root background follows the parity of the item count, for example 9
					// items picks list_odd.
					rootContainer.setBackgroundColor(apps.size() % 2 == 0? 
								this.getResources().getColor(R.color.list_even)
								:this.getResources().getColor(R.color.list_odd));
				}
				if (netErrorView != null) {
					netErrorView.setState((byte) 1);
				}
				this.setVisibility(View.VISIBLE);
				listView.setHasMore(lastPageFlag == 0); 			
				listView.setHasError(false); 
				listView.loadComplete();

			} else if (loadResult == BoutiqueHandler.MSG_NETWORK_FAILED) {
				// The full error view is shown only when nothing is listed yet. Otherwise the list
				// stays visible and only the footer shows the error.
				boolean needError = (apps == null || apps.size() <= 0);
				if (needError) {
					if (netErrorView == null) {
						ensureNetErrorView();
					}
					netErrorView.setState((byte) 2);
					netErrorView.setRetryListener(this);
				}
				// Moves lastLoadedPage one behind pageIndex so the next loadNextPage retries the
				// same page. For example, pageIndex 2 gives lastLoadedPage 1, so server page 3 is
				// requested again.
				lastLoadedPage = pageIndex - 1;
				lastPage=false;
				if (!needError) {
					this.setVisibility(View.VISIBLE);
				} else {
					if (bannerHeader != null) {
						bannerHeader.getBanner().setVisibility(View.INVISIBLE);
						bannerHeader.stopScroll();
					}
				}
				listView.setHasError(true);
				listView.loadComplete();
			}
			boolean banified = bannerHeader.isBannerEmpty();
			// The flag is true when the banner is empty. In that case clicks map rows directly to
			// items; otherwise row 0 is the banner header and rows shift down by one.
			AdapterView.OnItemClickListener listener = new BoutiqueItemClickListener(this, banified);
			listView.setOnItemClickListener(listener);
			// The banner header is added at most once, and only when it has content.
			if (!banified && listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(bannerHeader.getBanner());
			}
			// The adapter is attached after the header, on the first result only.
			if (listView.getAdapter() == null) {
				listView.setAdapter(appAdapter);
			}
		}

	}
	
	/**
	 * True only while the error view is visible and not in its loading-failed state;
	 * getLoadingAdInfo returns its ad only then.
	 */
	public boolean isNetErrorShowing(){
		return netErrorView!=null&&netErrorView.getVisibility()==View.VISIBLE&&
				!netErrorView.isLoadingFailed();
	} 
	
	public AdInfo getLoadingAdInfo(){
		return isNetErrorShowing()? netErrorView.getAdInfo():null;
	}
	
	public void reportBannerExposure() {
		if (bannerHeader != null) {
			try {
				// Records usage code 1 for each non-null banner ad. Any exception, such as the
				// adapter not being a BannerAdapter, silently ends the reporting.
				List<AdInfo> adList=((BannerAdapter)bannerHeader.getAdapter()).getItems();
				for (int i = 0; i < adList.size(); i++) {
					AdInfo ad = adList.get(i);
					if (ad != null) {
						UsageCache.getInstance().recordUsage(1,
								ad.getZone(), ad.getPosId(), ad.getAdId(), null);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
