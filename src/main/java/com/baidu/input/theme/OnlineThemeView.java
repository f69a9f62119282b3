/*
 * Shows online themes in a paged grid that fills from network requests. init builds the grid with
 * spacer header and footer, a load-more footer driven by LoadMoreCallback, and a
 * ThemeStoreAdapter, keeping the grid hidden until data arrives. loadPage sends a request for 12
 * items per page; ThemeListNetListener and ThemeListResultTask bring the reply back on the handler
 * to onThemeListLoaded, which appends the themes and advances pageIndex and loadedCount, or else
 * to showError. dataLoaded marks the first successful page: after it, loadPage(0) does nothing and
 * errors no longer hide the grid.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.AdInfo;
import com.baidu.HistoryCounter;
import com.baidu.Statistics;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线更多主题绑定界面。
 * 
 */
public class OnlineThemeView extends ThemeDetailLayout implements
        View.OnClickListener {

    HeaderAndFooterGridView gridView;
    FooterLoadView loadMoreFooter;
    private PullToRefreshHeaderGridView refreshView;
    private ThemeStoreAdapter themeAdapter;
    private int pageIndex; // 主题分页结果下标
	//加载到的总条数
    int loadedCount;
    private boolean dataLoaded = false;

    /**
     * When statistics are off, the error view goes straight into state 0, the same state a retry
     * sets; themeAdapter is null-checked because it is only assigned in init.
     */
    public OnlineThemeView(Context context, int uiMode, String contentUrl,
            boolean statEnabled) {
        super(context, uiMode, contentUrl);
        if (themeAdapter != null) {
            themeAdapter.setStatEnabled(statEnabled);
        }
        if(!statEnabled){
            netErrorView.setState((byte)0);
        }
    }

    public OnlineThemeView(Context context, int uiMode, String contentUrl) {
        this(context, uiMode, contentUrl, true);
    }

    @Override
    protected void init() {
        refreshView = new PullToRefreshHeaderGridView(mContext, 1);
        refreshView.setPullToRefreshEnabled(false);
        gridView = (HeaderAndFooterGridView) refreshView.getRefreshableView();
        // Side padding of 8 scaled by GlobalState.sysScale and truncated by the cast, e.g. 12 at
        // scale 1.5.
        int dimen = (int) (8 * GlobalState.sysScale);
        LinearLayout header = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.extraview, this, false);
        LinearLayout footer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.extraview, this, false);
        gridView.addHeaderView(header);
        gridView.addFooterView(footer);
        gridView.setPadding(dimen, 0, dimen, 0);
        gridView.setBackgroundColor(0xffeeeeee);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setScrollingCacheEnabled(false);
        // One callback instance serves both the load-more footer and the grid's bottom-load
        // listener, so both share the same open, close and visibility handling.
        LoadMoreCallback loadMoreCallback = new LoadMoreCallback(this);
        loadMoreFooter = new FooterLoadView(mContext, loadMoreCallback);
        gridView.addFooterView(loadMoreFooter);
        gridView.setBottomLoadEnable(true);
        gridView.setOnBottomLoadListener(loadMoreCallback);
        themeAdapter = new ThemeStoreAdapter(mContext, this, true);
        gridView.setAdapter(themeAdapter);
        // Stays hidden until the first page arrives; onThemeListLoaded and showEmptyState make it
        // visible.
        gridView.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(refreshView, lastParams);
        ensureNetErrorView();
        updateColumns();
    }

    @Override
    public void markResumed() {
        super.markResumed();
        // Requests the first page; loadPage returns at once when data is already loaded, so
        // resuming again does not reload.
        loadPage(0);
        onInstallFailed();
        AdInfo adInfo = getLoadingAdInfo();
        if(adInfo != null)
            com.baidu.UsageCache.getInstance().recordUsage(1,
                    adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 596);
        }
        Statistics.getInstance().increment(6);
        
        if (isAdReady()) {
            Statistics.getInstance().increment(90);
        }
        // Until a page has loaded, the error view is put in state 0, matching the retry path in
        // onClick.
        if (!dataLoaded) {
            netErrorView.setState((byte)0);
        }
    }

    @Override
    public void onInstallFailed() {
        // refreshThemeStates only updates the data, so the notify is needed for the cells to
        // redraw.
        themeAdapter.refreshThemeStates();
        themeAdapter.notifyDataSetChanged();
    }

    private void updateColumns() {
        int col = getColumnNum();
        gridView.setNumColumns(col);
        themeAdapter.computeDenseLayout(col);
        themeAdapter.refreshThemeStates();
        applyLayout();
    }

    public void loadPage(int start) {
        // start 0 is a fresh load: skipped once data exists, otherwise it restarts pageIndex and
        // the grid's paging state.
        if (start == 0) {
            if (dataLoaded) {
                return;
            }
            pageIndex = 0;
            if (gridView != null) {
                gridView.reset();
            }
        }
        // Stops once hasMore was cleared by a short page in onThemeListLoaded or by
        // showEmptyState.
        if (gridView != null && !gridView.isHasMore()) {
            return;
        }
        String url;
        // A contentUrl equal to that format entry is requested as-is; any other gets paging
        // parameters, e.g. contentUrl X with detailMode 2, start 24 and pageIndex 2 gives
        // X?sort=down&sf=24&num=12&dsf=24.
        if (!ResourceStrings.uriFormats[79].equals(contentUrl)) {
            StringBuilder builder = new StringBuilder(contentUrl);
            builder.append('?');
            if (2 == detailMode) {
                builder.append("sort=down&");
            }
            builder.append("sf=").append(start);
            url = builder.append("&num=").append(12)
                    .append("&dsf=").append( pageIndex * 12)
                    .toString();
        } else {
            url = contentUrl;
        }
        // The listener carries pageIndex*12, the offset that onThemeListLoaded later compares with
        // the adapter's count.
        new TextResponseHandler(new ThemeListNetListener(this, pageIndex
                * 12), (byte) 122, url).connect();
    }

    /**
     * Returns false only when the grid has been released or the text is not valid JSON, and
     * ThemeListResultTask then calls showError. A missing or empty list, or one that parses to no
     * themes, ends paging through showEmptyState instead.
     */
    public boolean onThemeListLoaded(int start, String data) {
        HeaderAndFooterGridView view = gridView;
        boolean result = true;
        try {
            if (view != null) {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.optJSONArray("list");
                if (array == null || array.length() == 0) {
                    showEmptyState();
                } else {
                    String imgUrl = json.optString("domain");
                    String imgStorePre = json.optString("imgpre");
                    // A page shorter than 12 is the last one, e.g. 7 items clear hasMore so the
                    // next loadPage returns early.
                    if (array.length() < 12) {
                        gridView.setHasMore(false);
                    }
                    ArrayList<ThemeInfo> themes = parseThemeList(array,
                            imgUrl, imgStorePre, pageIndex * 12);
                    if (themes == null || themes.size() == 0) {
                        showEmptyState();
                    } else {
                        // Themes are appended only when the response offset equals the adapter's
                        // current count, so a reply for an offset that does not match is dropped;
                        // pageIndex and loadedCount advance only then.
                        if (themeAdapter != null
                                && start == themeAdapter.getCount()) {
                            // The append flag is false while loadedCount is still 0, so the first
                            // batch replaces rather than extends the list.
                            themeAdapter.addThemes(themes, loadedCount > 0);
                            loadedCount += countNormal(themes);
                            ++pageIndex;
                        }
                        if(netErrorView != null) {
                            netErrorView.setState((byte) 1);
                        }
                        gridView.setVisibility(View.VISIBLE);
                        dataLoaded = true;
                        gridView.loadComplete();
                    }
                }
            } else {
                result = false;
            }
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);
        if (theme != null) {
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean shouldRefreshOnInstall() {
        return true;
    }

    @Override
    protected void onInstalled(ThemeInfo theme) {
        super.onInstalled(theme);
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Item cells use their adapter position as view id, so the id indexes the theme; the btn id is
     * the retry button registered in showError.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            loadPage(0);
            netErrorView.setState((byte)0);
        } else {
            int index = v.getId();
            ThemeInfo theme = themeAdapter.getThemeInfo(index);
            // itemType 2 entries are ads that handle their own click; other entries open the
            // detail view, and itemType 1 also records an ad click.
            if (theme != null && theme.itemType == 2) {
                if (theme.adInfo != null)
                    theme.adInfo.performDefaultClick();
            } else {
                showDetail(theme);
                // 点击计数
                HistoryCounter.getInstance().incrementById(50006, index);
                
                if(theme != null && theme.itemType == 1) {
                    //广告位点击统计
                    com.baidu.UsageCache.getInstance().recordUsage(
                            2, theme.adZone, theme.adPos, theme.adId,
                            theme.token);
                }
            }
        }
    }

    /**
     * Ends the grid's pending load with its error flag set; the error view with retry replaces the
     * grid only before any page has loaded, otherwise the grid stays visible until
     * LoadMoreCallback.onOpen clears the flag.
     */
    final void showError() {
        if (gridView != null) {
            gridView.setHasError(true);
            gridView.loadComplete();
        }
        if (!dataLoaded) {
            if (netErrorView != null) {
                netErrorView.setState((byte)2);
                netErrorView.setRetryListener(OnlineThemeView.this);
                if (gridView != null) {
                    gridView.setVisibility(INVISIBLE);
                }
            }
        }
    }
    /**
     * Reached only from onThemeListLoaded after gridView was checked non-null; it stops further
     * paging and shows the grid even if empty.
     */
    private final void showEmptyState() {
        gridView.setHasMore(false);
        gridView.loadComplete();
        if (netErrorView != null) {
            netErrorView.setState((byte)1);;
        }
        gridView.setVisibility(View.VISIBLE);
    }
    @Override
    public void release() {
        super.release();
        if (themeAdapter != null) {
            themeAdapter.release();
        }
        refreshView = null;
        gridView = null;
        loadMoreFooter = null;
        clean();
    }

}
