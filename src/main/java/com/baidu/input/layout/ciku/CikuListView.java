/*
 * Shows the hot-word list as a pull-to-refresh list with a footer that loads further pages, backed
 * by a static CikuData store shared with the listeners and adapter in this package. load() runs
 * loadData() once: offline it reads the cached content file, and online it calls requestPage(0).
 * requestPage builds a paged URL and starts a WordListRequest held in linkHandler, so only one
 * request runs at a time. toUI posts each network result to the refresh view's queue as a
 * CikuResponseTask. onLoadResult, the completion step, caches page 0 to disk, refreshes the
 * adapter, settles the loading view state and clears linkHandler.
 */
package com.baidu.input.layout.ciku;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.AdInfo;
import com.baidu.Statistics;
import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.VersionCheckHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.SearchUtils;
import com.baidu.input_letv.R;

import java.io.File;

public final class CikuListView extends RelativeLayout implements INetListener {
    static String hotwordCache = null;

    /**
     * Static, so ItemClickListener reads it through the class; each new CikuListView replaces it
     * in the constructor.
     */
    static CikuData dataStore;

    Context context;
    BaseAdapter adapter;

    LayoutInflater inflater;
    DropLoadListView listView;
    FooterLoadView footerView;
    PullToRefreshListView refreshView;
    LoadingAdView loadingView;

    /**
     * Read by BottomLoadListener: a further page is requested on footer open only while this is
     * true.
     */
    boolean hasMore = true;
    /**
     * Index of the last page shown, -1 until data is loaded; footer opens request pageIndex + 1,
     * and onLoadResult saves the cache only while it is 0.
     */
    int pageIndex = -1;
    /**
     * Stamped by RefreshListener at the start of a pull-down; finishRefresh measures the
     * 1.5-second minimum refresh display from it.
     */
    volatile long lastRefreshTime;

    /**
     * While true, the footer listener ignores its events and the last row's tap opens the top URL
     * instead of an item.
     */
    boolean disabled = false;

    /**
     * Non-null while a request is in flight; requestPage does nothing until onLoadResult sets it
     * back to null.
     */
    AbsLinkHandler linkHandler;
    private AbsLinkHandler pendingHandler;
    private String contentFilePath;
    private String versionFilePath;

    /**
     * Both loaders share the same crop and height limit; only the second downloads through
     * ResourceDownloader, which adds a Referer header.
     */
    AsyncImageLoader imageLoaderFirst;
    AsyncImageLoader imageLoaderSecond;

    private boolean loaded = false;

    public CikuListView(Context context) {
        super(context);
        this.context = context;
        dataStore = new CikuData();
        // The pull view must exist before its inner DropLoadListView is fetched below, and one
        // BottomLoadListener serves both the footer and the list's bottom-load hook.
        refreshView = new CikuPullListView(this, context, 1);
        RefreshListener refreshListener = new RefreshListener(this);
        BottomLoadListener bottomLoadListener = new BottomLoadListener(this);
        initImageLoaders();

        contentFilePath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[64] + "content.json";
        versionFilePath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[64] + "version_native.txt";

        setBackgroundColor(Color.WHITE);
        refreshView.setOnRefreshListener(refreshListener);
        listView = (DropLoadListView) refreshView.getRefreshableView();
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        footerView = new FooterLoadView(context, bottomLoadListener);
        listView.addFooterView(footerView);
        inflater = LayoutInflater.from(getContext());
        adapter = new WordListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnBottomLoadListener(bottomLoadListener);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(new ItemClickListener(this));

        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = dip2px(context, 12.0f);
        params.rightMargin = dip2px(context, 12.0f);
        // Hidden until the first successful load makes it visible in onLoadResult.
        refreshView.setVisibility(View.INVISIBLE);
        addView(refreshView, params);
    }

    final String convertHotword(String url) {
        // Only URLs that SearchUtils recognizes as search URLs get the hot-word setting source
        // parameters appended; others pass through unchanged.
        if (SearchUtils.isBaiduSearchUrl(url)) {
            url = SearchUtils.appendSearchParams(url, new CSrc(CSrc.SubdivisionSource.SETTING_HOTWORD, CSrc.InputType.AUTO));
        }
        return url;
    }

    static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 12 dip at density 2.0 gives 24.5, truncated to 24; at
        // density 1.5 it gives 18.5, truncated to 18.
        return (int) (dipValue * scale + 0.5f);
    }

    private void initImageLoaders() {
        Resources resources = context.getResources();
        int dimension = resources.getDimensionPixelSize(R.dimen.hotword_height_size);
        imageLoaderFirst = new AsyncImageLoader();
        imageLoaderFirst.setLoadingScaleType(ScaleType.CENTER_CROP);
        imageLoaderFirst.setScaleType(ScaleType.CENTER_CROP);
        // Width is unbounded; height is capped at the hot-word row height in pixels.
        imageLoaderFirst.setMaxSize(Integer.MAX_VALUE, dimension);
        imageLoaderSecond = new AsyncImageLoader();
        imageLoaderSecond.setLoadingScaleType(ScaleType.CENTER_CROP);
        imageLoaderSecond.setScaleType(ScaleType.CENTER_CROP);
        imageLoaderSecond.setMaxSize(Integer.MAX_VALUE, dimension);
        ResourceDownloader dl = new ResourceDownloader((byte) 0);
        imageLoaderSecond.setDownloader(dl);
    }

    private void finishRefresh(boolean isWordsExisted, String info) {
        if (isWordsExisted) {
            // Remaining part of a 1.5-second minimum refresh display: if the pull began 400 ms
            // ago, lefttime is 1100 and completion is posted 1100 ms later; at 100 ms or less it
            // completes at once.
            long lefttime = 1500l - System.currentTimeMillis() + lastRefreshTime;
            if (lefttime > 100) {
                refreshView.postDelayed(new RefreshCompleteTask(this, info), lefttime);
                return;
            }
        }

        // Reached when no words exist or the remaining delay is short; completes the refresh
        // immediately and shows any message.
        refreshView.onRefreshComplete();
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
    }

    private void ensureLoadingView() {
        // Created lazily and added centered only once; later calls reuse it.
        if (loadingView == null) {
            loadingView = new LoadingAdView(context, (byte) 1);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loadingView, params);
        }
    }

    public void load() {
        // Keeps repeated tab selections from reloading; isLoaded reports this flag.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // 加载热词数据
    final void loadData() {
        ensureLoadingView();

        // The return value is ignored; the branch below reads GlobalState.netStat instead.
        NetworkUtil.isOnline(context);
        if (GlobalState.netStat <= 0) { // 离线状态
            // The cache is used only if it loads at least one item; on a first load pageIndex is
            // still -1 inside onLoadResult, so the file just read is not saved back.
            if (new File(contentFilePath).exists()
                    && dataStore.loadFromFile(new File(contentFilePath)) > 0) {
                onLoadResult(true, null);
                pageIndex = 0;
            } else {
                onLoadResult(false, null);
            }
        } else {
            loadingView.setState((byte) 0);
            requestPage(0);
        }
    }

    // 请求热词数据
    final void requestPage(int pageCount) {
        if (linkHandler == null) {
            // Pages hold 9 items, so page 2 gives sf=18; dsf is 0 for the first page and otherwise
            // the count already held, so 20 items give dsf=20.
            int fromIndex = pageCount * 9;
            int displace = pageCount == 0 ? 0 : dataStore.items.size();
            String url = ResourceStrings.uriFormats[78]
                    + "?sf=" + fromIndex + "&num=9&dsf=" + displace;
            // 获取热词数据结果回调
            linkHandler = new WordListRequest(this, (byte) 102, pageCount, url);
            linkHandler.connect();
        }
    }

    /**
     * Storing the version check in linkHandler keeps requestPage blocked until onLoadResult clears
     * it.
     */
    final void startFallbackRequest() {
        linkHandler = new VersionCheckHandler(this);
        linkHandler.connect();
    }

    // 加载数据结果回调
    final void onLoadResult(boolean success, String info) {
        int size;
        if (success) { // 请求数据成功
            // Only first-page data is written, with its version, which is what the offline path in
            // loadData restores.
            if (dataStore.cachedJson != null && pageIndex == 0) {
                // 本地缓存
                PubFileUtil.save(contentFilePath, dataStore.cachedJson.getBytes());
                PubFileUtil.save(versionFilePath, String.valueOf(dataStore.getVersion()).getBytes());
            }

            refreshView.setVisibility(View.VISIBLE);
            // 热词点击统计
            GlobalState.settings.addCount((short) 206);
            Statistics.getInstance().record(10);
            adapter.notifyDataSetChanged();
            finishRefresh(true, info);

            // Any pending handler is cancelled and dropped once data arrives.
            if (pendingHandler != null) {
                pendingHandler.cancelRunnable(true);
                pendingHandler = null;
            }
        } else {
            // A failure whose message equals infoNames[45] gets the delayed refresh completion
            // like existing words, and below it does not mark the list as errored.
            finishRefresh(info != null && info.equals(ResourceStrings.infoNames[45]), info);
            loadingView.setState((byte) 2);
        }

        size = dataStore.items.size();
        // The item count decides the final state, overriding any state set above; with no items a
        // retry listener is attached so a tap can reload.
        loadingView.setState(size > 0 ? (byte) 1 : (byte) 2);
        if (size == 0) {
            loadingView.setState((byte) 2);
            loadingView.setRetryListener(new RetryClickListener(this));
        }
        listView.setHasError(!ResourceStrings.infoNames[45].equals(info) && !success);
        listView.loadComplete();
        // Cleared last so another requestPage can start.
        linkHandler = null;
    }

    @Override
    public void toUI(int resultCode, String[] result) {
        // Posting keeps result handling on the refresh view's message queue rather than in the
        // network callback.
        refreshView.post(new CikuResponseTask(this, resultCode, result));
    }

    public boolean isLoadingVisible() {
        // True only while the loading view exists, is in state 0, is visible and has not failed;
        // getLoadingAdInfo and the tab statistics rely on this.
        if (loadingView != null
                && loadingView.getState() == 0
                && loadingView.getVisibility() == View.VISIBLE
                && !loadingView.isLoadingFailed()) {
            return true;
        }
        return false;
    }

    public AdInfo getLoadingAdInfo() {
        return (isLoadingVisible() ? loadingView.getAdInfo() : null);
    }

    public LoadingAdView getLoadingView() {
        return loadingView;
    }
}
