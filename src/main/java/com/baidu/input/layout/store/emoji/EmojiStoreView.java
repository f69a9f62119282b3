/*
 * Shows a paged grid of packages for one tab (tabId 0 or 1), with an optional banner header, a
 * sort bar and a detail dialog. startLoad or loadWithUrl set the view up once and call loadData,
 * which sends a header request and a list request through TextResponseHandler. toUI parses each
 * reply and posts a message to EmojiStoreHandler, which updates widgets and clears listTask so the
 * next page can be requested. Paging state lives in pageIndex, lastLoadedPage, loadedOffset and
 * reachedEnd, and resetList sets it back to the start. Sharing goes onDetailAction, then
 * ShareLauncher, then onShareComplete, then the handler.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.AdInfo;
import com.baidu.HistoryCounter;
import com.baidu.ShareLauncher;
import com.baidu.ShareListener;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.ImeAbsActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EmojiStoreView extends EmojiStoreBaseLayout implements DialogInterface.OnDismissListener, View.OnClickListener,
		EmojiDetailActionListener, INetListener, ShareListener {
	/**
	 * Non-null while a list page request is outstanding; loadData starts no other list request
	 * until the handler clears it.
	 */
	TextResponseHandler listTask;
	TextResponseHandler  recommendTask;
	/**
	 * Allows one detail request at a time; toUI clears it when a reply of type 94 or 111 arrives.
	 */
	private TextResponseHandler detailTask;
	/**
	 * Page number of the last list request sent, or -1 before any; the handler lowers it on error
	 * so that page can be retried.
	 */
	int lastLoadedPage;
	/**
	 * Count of pages added successfully; multiplied by 10 for the dsf parameter.
	 */
	int pageIndex = 0;
	/**
	 * Set by release and cleared by resume; loadData, toUI and the handler all check it.
	 */
	AtomicBoolean destroyed = new AtomicBoolean(false);
	EmojiStoreAdapter adapter;
	/**
	 * True once a parsed page was not complete; blocks further list requests until resetList.
	 */
	boolean reachedEnd;
	private ProgressDialog progressDialog;
	AsyncImageLoader imageLoader;
	/**
	 * Once set by a header reply, loadData stops requesting the banner.
	 */
	boolean headerLoaded = false;
	private EmojiCache downloadManager;
	private EmojiDetailDialog detailDialog;
	private ShareLauncher shareHelper;
	PageTitleCallback pageListener;
	
	public static byte sTagByte = 0x7E;

	public EmojiStoreView(Context context, int tab) {
		super(context, tab);
		
	}
	
	/**
	 * The adapter doubles as the done flag, so every call after the first does nothing.
	 */
	protected void init() {
		if (adapter == null) {
			initView();
			shareHelper = new ShareLauncher();
			// -1 lets the first loadData, with pageIndex 0, pass the lastLoadedPage == pageIndex
			// guard.
			lastLoadedPage = -1;
			adapter = new EmojiStoreAdapter(mContext, this);
			gridView.setAdapter(adapter);
			configureLayout();
		}
	}

	static final int MSG_FEED_SUCCESS = 0;
	static final int MSG_FEED_ERROR = 1;
	static final int MSG_COIN_UPDATE = 2;
	static final int MSG_HEADER_SHOW = 3;
	static final int MSG_HEADER_HIDE = 4;
	static final int MSG_DETAIL_REQ_SUCCESS = 5;
	static final int MSG_SHARE_COMPLETE = 6;
	
	/**
	 * Running total of items parsed so far, sent as sf alongside dsf=pageIndex*10.
	 */
	private int loadedOffset = 0;

	/**
	 * Built during construction, so it posts to the Looper of the thread that created the view.
	 */
	private Handler mHandler = new EmojiStoreHandler(this);

	private void configureLayout() {
		int colNum = getColumnNum();
		gridView.setNumColumns(colNum);
		adapter.computeLayout(colNum);
		adapter.releaseAll();
		int imgWidth = adapter.getWidth();
		// Banner images are capped at the cell width and 78% of the cell height; a 200-pixel cell
		// height gives 156.
		int height = (int) (adapter.getHeight() * 0.78f);
		imageLoader = ThemeImageCache.getThumbnailLoader().copy();
		imageLoader.setTags(new String[] { "skin_boutique_header" });
		imageLoader.setMaxSize(imgWidth, height);
		showLoadingAd();
	}

	public void startLoad() {
		// Only the first load goes through here; later pages come from loadData, and reloading
		// needs resetList to set pageIndex back to 0.
		if (pageIndex != 0)
			return;
		init();
		showLoading();
		loadData();
	}
	public void loadWithUrl(String url) {
		if (pageIndex != 0)
			return;
		// A non-null pkgKey replaces the URL in getUrl and stops loadData from requesting the
		// header.
		pkgKey = url;
		init();
		showLoading();
		loadData();
	}

	public void showLoading() {
		if (loadingAdView != null) {
			loadingAdView.setState((byte) 0);
			loadingAdView.setVisibility(View.VISIBLE);
			// An impression is recorded only when an ad is actually displayed in the loading view.
			if (isLoadingAdShown()) {
				AdInfo info = getLoadingAdInfo();
				if (info != null) {
					UsageCache.getInstance().recordUsage(1, 
							info.getZone(), info.getPosId(), info.getAdId(), null);
				}
			}
		}
	}

	private void requestHeader() {
		String url = getListRequestName();
		// toUI parses replies of type 113 or 114 as banner lists.
		int reqName = (tabId == 1) ? 113 : 114;
		recommendTask = new TextResponseHandler(this, (byte) reqName, url);
		recommendTask.connect();
	}

	@Override
	public void loadData() {
		if (destroyed.get())
			return;
		// Its return value is ignored; the next line reads GlobalState.netStat instead.
		NetworkUtil.isOnline(mContext);
		if (GlobalState.netStat == 0) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(MSG_FEED_ERROR);
		} else {
			// 加载header
			if (recommendTask == null && !headerLoaded && pkgKey == null) {
				requestHeader();
			}
			// 加载emoji列表
			if (!reachedEnd && listTask == null) {
				// Blocks a second request for a page that was already requested and whose reply
				// has not yet moved pageIndex or lastLoadedPage.
				if (lastLoadedPage == pageIndex) {
					return;
				}
				// Scale above 1.25 gives 300, below 0.85 gives 100, and anything between gives
				// 150; scale 1.0 therefore asks for 150.
				double scale = GlobalState.sysScale;
				int imageSize;
				if (scale > 1.25) {
					imageSize = 300;
				} else {
					imageSize = 150;
				}
				if (scale < 0.85) {
					imageSize = 100;
				}
				// With 20 items parsed on the first two pages at scale 1.0, this appends
				// sf=20&num=10&dsf=20&size=150.
				StringBuilder url = new StringBuilder(getUrl());
				url.append("sf=").append(loadedOffset).append("&num=").
					append(10).append("&dsf=")
					.append(pageIndex * 10).append("&size=")
					.append(imageSize);
				// Recorded before connect, so a repeated loadData before the reply cannot send the
				// same page twice.
				lastLoadedPage = pageIndex;
				listTask = new TextResponseHandler(this, (byte) 105, url
						.toString());
				listTask.connect();
			}
		}
	}

	public void loadDetail(int id) {
		if (detailTask == null) {
			StringBuilder url = new StringBuilder();
			// The request type tells toUI how to parse the reply: 94 as a zip package, 111 as a
			// symbol detail.
			int typeName = 94;
			if (tabId == 1) {
				url.append(ResourceStrings.uriFormats[84]);
				url.append(id + "/detail");
				typeName = 111;
			} else {
				url.append(ResourceStrings.uriFormats[38]);
				url.append(id);
			}
			// Clears the pending detail id, since the reply will open the dialog itself.
			lastPosition = -1;
			detailTask = new TextResponseHandler(this, (byte)typeName, url.toString());
			detailTask.connect();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the loading view: show it in the loading state again and request the current
		// page.
		case R.id.btn:
			showLoading();
			loadData();
			break;
		case R.id.skin_down:
		{
			ZipEmojiPkg info = (ZipEmojiPkg) v.getTag();
			if (info.pkgType == 1) {
				UsageCache.getInstance().recordUsage(2, 
						info.pkgOrder, info.pkgFlag, info.pkgStatus, info.uid);
			}
			final DownloadButton b = (DownloadButton) v;
			// State 0 starts a download; any other state calls downloadEmoji, which cancels the
			// download for this package.
			boolean start = (b.getState() == 0);
			if (start) {
				startDownload(info);
			} else {
				downloadEmoji(info);
			}
			break;
		}
		case R.id.emoji_store_sort_new:
		case R.id.emoji_store_sort_hot:
			onSortChanged(v, (Integer)v.getTag());
			break;
		case R.id.emoji_store_mg_bt:
			onManageClicked(v);
			break;
		default:
		{
			// Any other view's id is used as an index into the adapter and is counted under
			// history id 50001.
			int id = v.getId();
			ZipEmojiPkg info = adapter.getItemAt(id);
			if (info != null && info.pkgType == 1) {
				UsageCache.getInstance().recordUsage(2, 
						info.pkgOrder, info.pkgFlag, info.pkgStatus, info.uid);
			}
			HistoryCounter.getInstance().incrementById(50001, id);
			showDetailDialog(info);
			break;
		}
		}
	}

	public void onSortChanged(View v, int sort) {
		// Clicking the sort option that is already selected does nothing.
		if (v.isSelected()) {
			return;
		}
		saveSortType(sort);
		// Both copies of the sort bar, the standalone bottom one and the grid header one, are kept
		// in the same state.
		if (sort == 0) {
			bottomDivider.findViewById(R.id.emoji_store_sort_hot).setSelected(false);
			headerDivider.findViewById(R.id.emoji_store_sort_hot).setSelected(false);
			bottomDivider.findViewById(R.id.emoji_store_sort_new).setSelected(true);
			headerDivider.findViewById(R.id.emoji_store_sort_new).setSelected(true);
		} else {
			bottomDivider.findViewById(R.id.emoji_store_sort_hot).setSelected(true);
			headerDivider.findViewById(R.id.emoji_store_sort_hot).setSelected(true);
			bottomDivider.findViewById(R.id.emoji_store_sort_new).setSelected(false);
			headerDivider.findViewById(R.id.emoji_store_sort_new).setSelected(false);
		}
		resetList();
		startLoad();
	}

	public void resetList() {
		if (listTask != null) {
			listTask.cancelRunnable(true);
			listTask = null;
		}
		
		// The old loading view is set to state 1 and replaced by a fresh one from showLoadingAd.
		if (loadingAdView != null) {
			loadingAdView.setState((byte) 1);
		}
		loadingAdView = null;
		showLoadingAd();
		pageIndex = 0;
		lastLoadedPage = -1;
		loadedOffset = 0;
		reachedEnd = false;
		adapter.clearItems();
		gridView.setVisibility(View.GONE);
		if (bottomDivider != null) {
			bottomDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the request type: 105 is a list page, 113 or 114 a banner, 94 or 111 a detail.
	 * Parsed results go to the handler as messages, and widgets change only there.
	 */
	@Override
	public void toUI(int reqName, String[] strs) {
		if (destroyed.get()) {
			return;
		}
		boolean error = true;
		if (reqName == 105) {
			do {// 加载列表
				if (strs == null || strs.length == 0) {
					break;
				}
				EmojiParser parser = new EmojiParser();
				int size;
				// Both parsers get page size 10 and start index pageIndex*10; a negative return
				// means the parse failed.
				if (tabId == 1)
					size = parser.parseSymPage(mContext, strs[0],
							10, pageIndex * 10);
				else
					size = parser.parseEmojiPage(mContext, strs[0],
							10, pageIndex * 10);
				if (size >= 0) {
					error = false;
					// The offset grows by each page's parsed count, so pages of 10 and 7 give
					// sf=17 on the next request.
					loadedOffset += size;
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(MSG_FEED_SUCCESS);
						msg.obj = parser;
						mHandler.sendMessage(msg);
					}
				} else {
					error = true;
				}
			} while (false);
			// Every failure path, including a null or empty reply, sends exactly one
			// MSG_FEED_ERROR.
			if (error && mHandler != null)
				mHandler.sendEmptyMessage(MSG_FEED_ERROR);
		} else if (reqName == 113 || reqName == 114) {
			do {
				if (strs == null || strs.length == 0) {
					break;
				}
				try {
					ArrayList<EmojiListDisplay> list = EmojiParser.parseBannerList(strs[0], tabId);
					if (mHandler != null) {
						// An exception, a null list or an empty list all leave error true and fall
						// through to MSG_HEADER_HIDE.
						if (list != null && list.size() != 0) {
							Message msg = mHandler.obtainMessage(MSG_HEADER_SHOW);
							msg.obj = list;
							mHandler.sendMessage(msg);
							error = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (false);
			if (error && mHandler != null) {
				mHandler.sendEmptyMessage(MSG_HEADER_HIDE);
			}
		}

		// Cleared whatever the parse result, so a later loadDetail can send a new request.
		if (reqName == 94 || reqName == 111) {
			detailTask = null;
		}
		if (reqName == 94) {
			if (strs != null && strs.length > 0) {
				ZipEmojiPkg info = EmojiParser.parseEmojiInfo(strs[0]);
				if (info != null) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(MSG_DETAIL_REQ_SUCCESS);
						msg.obj = info;
						mHandler.sendMessage(msg);
					}
				}
			}
		} else if (reqName == 111) {
			if (strs != null && strs.length > 0) {
				EmojiParser parser = new EmojiParser();
				VersionedEmojiPkg info = parser.parseSymDetail(strs[0], null);
				if (info != null) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(MSG_DETAIL_REQ_SUCCESS);
						msg.obj = info;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Removes the banner and the header sort bar from the grid, anchors refreshGrid below
	 * bottomDivider and shows bottomDivider in their place.
	 */
	final void restoreHeaders() {
		spanCount = 0;
		gridView.removeHeaderView(banner);
		if (bottomDivider != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshGrid.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, bottomDivider.getId());
			refreshGrid.setLayoutParams(lp);
			bottomDivider.setVisibility(View.VISIBLE);
			rootLayout.invalidate();
		}
		gridView.removeHeaderView(headerDivider);
	}

	/**
	 * The same package already showing is left open; any other open dialog is dismissed and
	 * replaced with a new one.
	 */
	public void showDetailDialog(ZipEmojiPkg info) {
		if (info == null) {
			return;
		}
		if (detailDialog != null) {
			ZipEmojiPkg oldInfo = detailDialog.getDisplayEmojiInfo();
			if (oldInfo != null) {
				if (info.id == oldInfo.id && detailDialog.isShowing()) {
					return;
				}
				detailDialog.dismiss();
			}
		}
		detailDialog = new EmojiDetailDialog(mContext);
		EmojiPopupWindow dialog = new EmojiPopupWindow(this, detailDialog);
		detailDialog.show(dialog, info, this, tabId);
	}

	public void startDownload(ZipEmojiPkg download) {
		// Checks run in order: storage card, network, then access point, each failure ending in a
		// toast.
		NetworkUtil.checkSdcard(mContext);
		if (!GlobalState.hasSDcard) {
			Toast.makeText(mContext, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
		} else {
			NetworkUtil.isOnline(mContext);
			if (GlobalState.netStat <= 0) {
				Toast.makeText(mContext, ResourceStrings.infoNames[40], Toast.LENGTH_SHORT).show();
			} else {
				// changeAP is tried once when no access point is set; if netAp is still 0, the
				// user gets the network toast.
				if (GlobalState.netAp == 0) {
					NetworkUtil.changeAP(mContext);
				}
				if (GlobalState.netAp == 0) {
					Toast.makeText(mContext, ResourceStrings.infoNames[40], Toast.LENGTH_SHORT).show();
				} else {
					if (downloadManager == null) {
						downloadManager = EmojiCache.getInstance();
						downloadManager.releaseView(getRootLayout());
					}
					downloadManager.startDownload(download, null);
				}
			}
		}
	}

	public void downloadEmoji(ZipEmojiPkg download) {
		if (downloadManager == null) {
			downloadManager = EmojiCache.getInstance();
		}
		if (downloadManager != null) {
			downloadManager.cancelDownload(download);
		}
	}

	@Override
	public void release() {
		// Set first, so replies and queued messages that arrive during teardown are ignored.
		destroyed.set(true);
		if (listTask != null) {
			listTask.cancelRunnable(true);
			listTask = null;
		}
		if (recommendTask != null) {
			recommendTask.cancelRunnable(true);
			recommendTask = null;
		}
		if (adapter != null) {
			adapter.release();
		}
		// Fetched here if needed, so clearCache runs even when no download was ever started.
		if (downloadManager == null) {
			downloadManager = EmojiCache.getInstance();
		}
		downloadManager.clearCache();
		downloadManager = null;
		super.release();
	}

	@Override
	public void resume() {
		// Lets loadData, toUI and the handler act again after a release.
		destroyed.set(false);
		if (adapter != null) {
			adapter.releaseAll();
			adapter.notifyDataSetChanged();
		}
		super.resume();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public boolean isHeaderBannerEnabled() {
		if (tabId == 1) {
			return false;
		} else {
			// Tab 1 never shows the banner; tab 0 shows it unless settings flag 2608 is set.
			return !GlobalState.settings.getFlag(2608);
		}
	}

	/**
	 * Opens the detail for a remembered package id, and a non-null info also sets that id. A match
	 * among the loaded adapter items wins, then the given info; otherwise loadDetail fetches it
	 * and MSG_DETAIL_REQ_SUCCESS shows it. The handler calls this with null after each page.
	 */
	final void openPendingEmoji(ZipEmojiPkg info) {
		if (info != null) {
			lastPosition = info.id;
		}
		// -1 or any other id of 0 or below means nothing is pending; while paused the id is kept
		// for a later call.
		if (adapter == null || lastPosition == -1 || paused || lastPosition <= 0) {
			return;
		}
		List<ZipEmojiPkg> list = adapter.getItems();
		int n = list == null ? 0 : list.size();
		ZipEmojiPkg target = null;
		// 查找目标
		for (int i = 0; i < n; ++i) {
			ZipEmojiPkg p = list.get(i);
			if (p != null && p.id == lastPosition) {
				target = p;
				break;
			}
		}
		// 打开
		if (target != null) {
			lastPosition = -1;
			showDetailDialog(target);
		} else if (info != null) {
			lastPosition = -1;
			showDetailDialog(info);
		} else {
			loadDetail(lastPosition);
		}
	}
	
	@Override
	public View createHeaderView(LayoutInflater inflater, int paddingRight) {
		View b = inflater.inflate(R.layout.emoji_store_manager_bar, null);
		View r = b.findViewById(R.id.relative_manage);
		r.setPadding(0, 0, paddingRight, 0);
		r.findViewById(R.id.emoji_store_mg_bt).setOnClickListener(this);
		int sort = getSortType();
		View view = r.findViewById(R.id.emoji_store_sort_new);
		view.setOnClickListener(this);
		// onClick reads these tags back as the sort value: 0 for new, 1 for hot.
		view.setTag(Integer.valueOf(0));
		if (sort == 0) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}
		view = r.findViewById(R.id.emoji_store_sort_hot);
		view.setTag(Integer.valueOf(1));
		view.setOnClickListener(this);
		if (sort == 1) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}
		return b;
	}
	
	public void onManageClicked(View v) {
		if (tabId == 0) {
			IntentRouter.launchByType(mContext, (byte)72, null);
		} else if (tabId == 1){
			IntentRouter.launchByType(mContext, (byte)73, null);
		}
		HistoryCounter.getInstance().incrementById(50046, tabId);
	}
	
	public int getSortType() {
		// Each tab keeps its own sort value in settings, under key 2611 for tab 0 and 2612
		// otherwise.
		if (tabId == 0) {
			return (int) GlobalState.settings
					.getData(2611);
		} else {
			return (int) GlobalState.settings
					.getData(2612);
		}
	}
	
	public void saveSortType(int value) {
		if (tabId == 0) {
			GlobalState.settings.setData(2611,
					value);
		} else {
			GlobalState.settings.setData(2612,
					value);
		}
		// Counted under a key of the form tab_value, e.g. "1_0".
		HistoryCounter.getInstance().increment(50044, tabId + "_" + value);
	}
	
	public String getUrl() {
		// pkgKey from loadWithUrl wins; otherwise the tab and sort pick the base URL, and tab 0
		// adds cate plus a trailing '&' so loadData can append sf=.
		if (pkgKey != null) {
			return pkgKey;
		}
		if (tabId == 0) {
			int sort = getSortType();
			if (sort == 1) {
				return ResourceStrings.uriFormats[34] + "cate=hot_new&";
			} else {
				return ResourceStrings.uriFormats[34] + "cate=last&";
			}
		} else {
			int sort = getSortType();
			if (sort == 1) {
				return ResourceStrings.uriFormats[82];
			} else {
				return ResourceStrings.uriFormats[83];
			}
		}
	}
	
	public String getListRequestName() {
		return tabId == 0 ? ResourceStrings.uriFormats[86] : ResourceStrings.uriFormats[85];
	}
	
	public String getDetailRequestName() {
		return tabId == 0 ? ResourceStrings.uriFormats[87] : ResourceStrings.uriFormats[88];
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when it closed an open detail dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (dismissDetailDialog())
				return true;
		}
		return false;
	}
	
	public boolean dismissDetailDialog() {
		if (detailDialog != null && detailDialog.isShowing()) {
			detailDialog.dismiss();
			detailDialog = null;
			return true;
		}
		// The reference is dropped either way, so showDetailDialog will not reuse a dialog that is
		// no longer showing.
		detailDialog = null;
		return false;
	}

	@Override
	public void onDetailAction(ZipEmojiPkg info, byte actionType) {
		// Builds the same detail URL as loadDetail and passes it to the share helper.
		StringBuilder url = new StringBuilder();
		if (tabId == 1) {
			url.append(ResourceStrings.uriFormats[84]);
			url.append(info.id + "/detail");
		} else {
			url.append(ResourceStrings.uriFormats[38]);
			url.append(info.id);
		}
		shareHelper.share(mContext, this, url.toString(), actionType, tabId);
		HistoryCounter.getInstance().incrementById(50045, tabId);
	}

	@Override
	public void onShareStart() {
		// mContext is cast to Activity here, and this view is passed as the dismiss listener, so
		// cancelling the progress dialog cancels the share through onDismiss.
		if (!((Activity) mContext).isFinishing()) {
			showProgress((byte) 72, true, this);
		}
	}

	@Override
	public void onShareComplete(String[] result) {
		// Posted to the handler rather than handled here, so it runs on the handler's thread and
		// respects destroyed.
		mHandler.obtainMessage(MSG_SHARE_COMPLETE, 0, 0, result).sendToTarget();
	}
	
	/**
	 * Returns without showing anything when a dialog is already showing, when the context is not
	 * an ImeAbsActivity, or when the activity or its window is inactive; any exception is
	 * swallowed.
	 */
	public final void showProgress(byte info, boolean cancelable, DialogInterface.OnDismissListener listener) {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			if (mContext == null || !(mContext instanceof ImeAbsActivity)) {
				return;
			}
			ImeAbsActivity act = (ImeAbsActivity) mContext;
			if (act == null || !act.isShowing()) {
				progressDialog = null;
				return;
			}
			Window window = act.getWindow();
			if (window == null || !window.isActive()) {
				progressDialog = null;
				return;
			}
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle(ResourceStrings.infoNames[42]);
			progressDialog.setMessage(ResourceStrings.getInfoText(info));
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnDismissListener(listener);
			progressDialog.show();
		} catch (Exception e) {
			;
		}
	}

	public void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal of the progress dialog, including the one made by
		// dismissProgress after MSG_SHARE_COMPLETE.
		shareHelper.cancel();
	}

	public void setPageListener(PageTitleCallback r) {
		pageListener = r;
	}

	@Override
	public AdInfo getLoadingAdInfo() {
		// Null whenever no loading ad is displayed.
		return isLoadingAdShown() ? loadingAdView.getAdInfo() : null;
	}

}
