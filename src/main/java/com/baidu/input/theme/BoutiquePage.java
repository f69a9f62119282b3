/*
 * Shows a grid of skins below a header of up to four category or ad tiles, each filled by its own
 * network request. loadThemes pages the grid 12 items at a time through PagedNetListener and
 * PagedResultRunnable into parseThemes. loadHeader's reply comes back through toUI and
 * HeaderDataRunnable into parseHeader, so both parse steps run on the page's handler. hasLoaded
 * and headerLoaded stop repeat fetches, pageIndex and loadedCount track paging, and the cateIds,
 * cateUrls and cateNames arrays hold one entry per header slot for onClick. markResumed starts
 * both loads and reports ad impressions to UsageCache, which onResume repeats.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.HistoryCounter;
import com.baidu.JsonHelper;
import com.baidu.Statistics;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input_letv.ImeOpcateSkinActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤精品页
 */
public class BoutiquePage extends ThemeDetailLayout implements View.OnClickListener, INetListener {
    /**
     * Pull-to-refresh wrapper whose refreshing is turned off in init; it is used only to supply
     * the grid.
     */
    private PullToRefreshHeaderGridView refreshGrid;
    HeaderAndFooterGridView gridView;
    private SkinBoutiqueAdapter adapter;
    /**
     * Header ads keyed by their position id, which is also the header slot the ad image is loaded
     * into.
     */
    private SparseArray<AdInfo> adInfos;
    /**
     * Maps each product ad's ad_pos to its category id, so a tile click can be matched back to the
     * ad position it came from.
     */
    private SparseArray<String> adCateIds;
    /**
     * Loader for header tiles, limited in setupHeader to the tile frame size.
     */
    private AsyncImageLoader imageLoader;
    /**
     * Set once a page of themes has been shown; after that a load with code 0 is skipped, and
     * paging errors no longer cover the grid.
     */
    private boolean hasLoaded = false;
    /**
     * Header slot arrays of four entries each; slot 3 is where the opguess category goes.
     */
    private String[] cateUrls;
    private String[] cateNames;
    private String[] cateIds;
    FooterLoadView footerView;
    /**
     * Number of pages appended so far; each page asks for 12 items, so pageIndex * 12 is the
     * offset of the next request.
     */
    private int pageIndex;
    /**
     * Count of normal themes appended, passed by PageBottomLoadListener as the sf code of the next
     * page request.
     */
    int loadedCount;
    private ViewGroup headerView;
    /**
     * Set after a header reply parses; loadHeader does nothing while it is true.
     */
    boolean headerLoaded = false;
    private RelativeLayout suggestView;

    public BoutiquePage(Context context, int themePackIndex) {
        super(context, themePackIndex);
    }

    @Override
    protected void init() {
        refreshGrid = new PullToRefreshHeaderGridView(mContext, 1);
        refreshGrid.setPullToRefreshEnabled(false);
        // Four slots, one for each header tile from opcate_first to opcate_forth.
        cateUrls = new String[4];
        cateNames = new String[4];
        cateIds = new String[4];

        gridView = (HeaderAndFooterGridView) refreshGrid.getRefreshableView();

        // 8 units scaled by the display factor; at a factor of 2 this gives 16 pixels of side
        // padding.
        int spacing = (int) (8 * GlobalState.sysScale);
        gridView.setPadding(spacing, 0, spacing, 0);
        gridView.setBackgroundColor(0xffeeeeee);
        headerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.skin_bouti_header_view, this, false);
        // This listener lets onClick retry a header that has not loaded when the header area is
        // tapped.
        headerView.setOnClickListener(this);
        gridView.addHeaderView(headerView);
        suggestView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.skin_bouti_suggest, this, false);
        // Kept invisible until the first page of themes arrives in parseThemes.
        suggestView.setVisibility(View.INVISIBLE);
        // A transparent selector, so tapping a grid item draws no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.addHeaderView(suggestView);

        // One listener serves as both the footer's callback and the grid's bottom-load callback,
        // so either path calls loadThemes with loadedCount.
        PageBottomLoadListener bottomLoadListener = new PageBottomLoadListener(this);
        footerView = new FooterLoadView(mContext, bottomLoadListener);
        gridView.addFooterView(footerView);
        gridView.setBottomLoadEnable(true);
        gridView.setOnBottomLoadListener(bottomLoadListener);
        adapter = new SkinBoutiqueAdapter(mContext, this);
        gridView.setAdapter(adapter);
        // Hidden until parseThemes shows the first page; until then the net error view is what
        // shows.
        gridView.setVisibility(View.INVISIBLE);
        addView(refreshGrid);
        ensureNetErrorView();
        // Runs after the adapter is attached, because it sizes the header tiles from the adapter's
        // item size.
        setupHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportExposure();
    }

    @Override
    public void markResumed() {
        super.markResumed();
        reportExposure();
        // Neither call fetches again once its data is loaded: loadThemes(0) and loadHeader both
        // return early when their flags are set.
        loadThemes(0);
        loadHeader();
        // Called here to re-read every theme's install state and redraw the grid.
        onInstallFailed();
        AdInfo adInfo = getLoadingAdInfo();
        if (adInfo != null) {
            UsageCache.getInstance().recordUsage(1,
                    adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
        }
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 586);
        }

        Statistics.getInstance().increment(4);
        if (isAdReady()) {
            Statistics.getInstance().increment(90);
        }
        // Until the first page is shown, the error view is put in state 0, the same state the
        // retry button sets when it restarts both requests.
        if (!hasLoaded) {
            netErrorView.setState((byte) 0);
        }
    }

    /**
     * Sizes each header tile from the adapter's item size: full width and 78% of the height, so
     * items of 300 by 400 pixels give tile frames of 300 by 312. The header layout must hold
     * LinearLayout rows of FrameLayout tiles, or the casts fail.
     */
    private void setupHeader() {
        int columnCount = getColumnNum();
        gridView.setNumColumns(columnCount);
        adapter.computeDenseLayout(columnCount);
        adapter.updateStates();
        int count = headerView.getChildCount();
        int width = adapter.getWidth();
        int height = (int) (adapter.getHeight() * 0.78f);
        for (int i = 0; i < count; ++i) {
            LinearLayout next = (LinearLayout) headerView.getChildAt(i);
            int childCount = next.getChildCount();
            for (int j = 0; j < childCount; ++j) {
                FrameLayout frame = (FrameLayout) next.getChildAt(j);
                frame.getLayoutParams().width = width;
                frame.getLayoutParams().height = height;
            }
        }
        imageLoader = ThemeImageCache.getThumbnailLoader().copy();
        imageLoader.setTags(new String[]{"skin_boutique_header"});
        // Header images are limited to the tile size computed above.
        imageLoader.setMaxSize(width, height);
        applyLayout();
    }

    @Override
    public void onInstallFailed() {
        adapter.updateStates();
        adapter.notifyDataSetChanged();
    }

    /**
     * A code of 0 or less means a first load: it is ignored once a page has been shown, and
     * otherwise resets the grid's paging first. Positive codes come from bottom loading with
     * loadedCount. The request asks for 12 items at offset pageIndex * 12, so with pageIndex 2 it
     * sends dsf=24, and the same offset travels with PagedNetListener so parseThemes can drop a
     * reply that no longer fits.
     */
    public void loadThemes(int code) {
        if (code <= 0) {
            if (hasLoaded) {
                return;
            } else {
                if (gridView != null) {
                    gridView.reset();
                }
            }
        }
        // Also stops after release, when gridView is null, and once a short page has cleared
        // hasMore.
        if (gridView == null || !gridView.isHasMore()) {
            return;
        }
        String uri = ResourceStrings.uriFormats[70] + "?sf=" + code + "&num=12"
                + "&dsf=" + pageIndex * 12;
        new TextResponseHandler(new PagedNetListener(this, pageIndex * 12),
                (byte) 121, uri).connect();
    }

    /**
     * Header replies arrive through toUI with type 120; headerLoaded is set only after parseHeader
     * succeeds, so calls made before then each send a request.
     */
    public void loadHeader() {
        if (headerLoaded) return;
        String uri = ResourceStrings.uriFormats[69] + "?sf=0&num=8&dsf=0";
        new TextResponseHandler(this, (byte) 120, uri).connect();
    }

    /**
     * Returns false on malformed JSON or after release, which makes HeaderDataRunnable clear
     * headerLoaded. An absent or empty list returns true without setting headerLoaded, so the next
     * loadHeader asks again.
     */
    final boolean parseHeader(String jsStr) {
        try {
            if (headerView == null || cateNames == null || cateUrls == null || cateIds == null) {
                return false;
            }
            JSONObject json = new JSONObject(jsStr);
            String domain = json.optString("domain");
            JSONArray list = json.optJSONArray("list");
            if (adInfos == null) adInfos = new SparseArray<AdInfo>();
            if (adCateIds == null) adCateIds = new SparseArray<String>();
            if (domain == null || list == null || list.length() <= 0) return true;
            // cateStart counts the tiles filled so far and ends the loop at four; index is the
            // next slot for a plain category.
            int cateStart = 0;
            int index = 0;

            for (int i = 0; i < list.length(); ++i) {
                JSONObject entryJson = list.optJSONObject(i);
                if (entryJson == null) continue;
                while (adInfos.get(index) != null) ++index;
                if (AdCache.getInstance().isAd(entryJson)) {
                    AdInfo adInfo = AdCache.getInstance().createItem(entryJson);
                    // Ads are dropped once plain categories have moved index past the four slots.
                    if (adInfo == null || index >= 4) continue;
                    UsageCache.getInstance().recordUsage(1,
                            adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
                    adInfos.put(adInfo.getPosId(), adInfo);
                    // The ad's position id picks the tile, so a position outside 0 to 3 is stored
                    // but shows no image.
                    loadHeaderImage(adInfo.getPosId(), adInfo.getImageUrl());
                    ++cateStart;

                    if (cateStart == 4) break;
                } else {
                    String desc = null;
                    // Product ads are ordinary category entries that also record an impression
                    // under their ad_pos; the stored mapping lets onClick record the click under
                    // the same position.
                    if (AdCache.getInstance().isProdAd(entryJson)) {
                        int adPos = JsonHelper.getInstance().getInt(entryJson, "ad_pos");
                        String adCateId = entryJson.optString("cateid");
                        adCateIds.put(adPos, adCateId);
                        UsageCache.getInstance().recordUsage(1, 3, adPos, 0, adCateId);
                    }

                    String cateId = entryJson.optString("cateid");
                    if (!TextUtils.isEmpty(cateId)) {
                        // Lower-cased with Locale.US and prefixed with a slash to form the
                        // category path; a cateid of "OPGUESS" gives "/opguess", which the check
                        // below matches.
                        cateId = "/" + cateId.toLowerCase(Locale.US);
                        desc = entryJson.optString("name");
                    } else {
                        cateId = null;
                    }

                    // Entries without a cateid fill no slot and are not counted.
                    if (cateId != null) {
                        // The opguess category goes to slot 3 with its own fixed URL and does not
                        // advance index.
                        if ("/opguess".equals(cateId)) {
                            String url = domain + entryJson.optString("pic");
                            if (!TextUtils.isEmpty(url)) {
                                cateIds[3] = "opguess";
                                cateUrls[3] = ResourceStrings.uriFormats[79];
                                cateNames[3] = desc;
                                ++cateStart;
                                loadHeaderImage(3, url);
                            }
                        } else {
                            if (index >= 4) continue;
                            cateIds[index] = entryJson.optString("cateid");
                            // The URL is the list endpoint plus the lower-cased path, while
                            // cateIds keeps the id as received for counters and ad matching.
                            cateUrls[index] = ResourceStrings.uriFormats[69] + cateId;
                            cateNames[index] = desc;
                            String url = domain + entryJson.optString("pic");
                            if (index < 4) {
                                ++cateStart;
                                loadHeaderImage(index, url);
                            }
                            ++index;
                        }

                        if (cateStart == 4) break;
                    }
                }
            }

            // With exactly three tiles filled, slot 3 gets the built-in opguess tile, with a
            // bundled image and a localized name instead of downloaded ones.
            if (cateStart == 3 && mContext != null) {
                cateIds[3] = "opguess";
                cateUrls[3] = ResourceStrings.uriFormats[79];
                cateNames[3] = mContext.getString(R.string.opcate_guess);
                ImageView opGuessCate = (ImageView) headerView.findViewById(R.id.opcate_forth);
                opGuessCate.setScaleType(ImageView.ScaleType.FIT_XY);
                opGuessCate.setOnClickListener(this);
                opGuessCate.setImageResource(R.drawable.opguess_default);
                HistoryCounter.getInstance().increment(50009, cateIds[3]);
            }

            headerLoaded = true;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Binds slots 0 to 3 to their header ImageViews and loads pic into the slot's view through the
     * shared cache with the header loader. Other slots get no view but still increment
     * HistoryCounter entry 50009 if a category id is stored there. An empty pic does nothing.
     */
    private final void loadHeaderImage(int index, String pic) {
        if (!TextUtils.isEmpty(pic)) {
            ImageView cateView = null;
            switch (index) {
                case 0:
                    cateView = (ImageView) headerView.findViewById(R.id.opcate_first);
                    break;
                case 1:
                    cateView = (ImageView) headerView.findViewById(R.id.opcate_Sec);
                    break;
                case 2:
                    cateView = (ImageView) headerView.findViewById(R.id.opcate_third);
                    break;
                case 3:
                    cateView = (ImageView) headerView.findViewById(R.id.opcate_forth);
                    break;
            }

            if (cateIds != null && index < cateIds.length && !TextUtils.isEmpty(cateIds[index])) {
                HistoryCounter.getInstance().increment(50009, cateIds[index]);
            }
            if (cateView != null) {
                cateView.setOnClickListener(this);
                ThemeImageCache.getImageLoader(mContext).loadImage(pic, cateView, imageLoader);
            }
        }
    }

    /**
     * For the paged type 121 the grid's load is marked failed and finished so its footer can try
     * again, and if a page is already on screen nothing more happens. Before the first page, and
     * for any other type, the grid is hidden behind the error view with this page as retry
     * listener.
     */
    final void showLoadError(int connectType) {
        if (connectType == 121) {
            if (gridView != null) {
                gridView.setHasError(true);
                gridView.loadComplete();
            }
            if (hasLoaded) {
                return;
            }
        }
        if (netErrorView != null) {
            netErrorView.setState((byte) 2);
            netErrorView.setRetryListener(this);

            if (gridView != null) {
                gridView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * startCode is the offset the request was sent with. Returns true whenever the JSON parses
     * while the grid exists, even if nothing was appended; false makes PagedResultRunnable call
     * showLoadError.
     */
    final boolean parseThemes(int startCode, String jsStr) {
        HeaderAndFooterGridView gridView = this.gridView;
        try {
            if (gridView != null) {
                JSONObject json = new JSONObject(jsStr);
                String domain = json.optString("domain");
                String imagePre = json.optString("imgpre");
                JSONArray list = json.optJSONArray("list");
                if (list != null && list.length() != 0) {
                    // Fewer than 12 items means this was the last page; a reply of 7 items turns
                    // off further bottom loading.
                    if (list.length() < 12) {
                        this.gridView.setHasMore(false);
                    }
                    ArrayList<ThemeInfo> themes = parseThemeList(list, domain, imagePre,
                            pageIndex * 12);
                    if (themes != null && themes.size() > 0) {
                        // 只接受与当前条目数相符的分页结果, 避免重复追加
                        if ((adapter != null) && (startCode == adapter.getCount())) {
                            // With 12 items in the adapter, a reply sent at offset 12 is appended
                            // while a late reply sent at offset 0 is dropped. The second argument
                            // is true once any normal theme has been appended.
                            adapter.addThemes(themes, loadedCount > 0);
                            loadedCount += countNormal(themes);
                            ++pageIndex;
                        }
                        if (netErrorView != null) {
                            netErrorView.setState((byte) 1);
                        }
                        // Runs whether or not the page was appended, so a dropped duplicate still
                        // reveals the grid and marks it loaded.
                        this.gridView.setVisibility(View.VISIBLE);
                        hasLoaded = true;
                        this.gridView.loadComplete();

                        if (suggestView != null) {
                            suggestView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /**
     * Stops further paging and, before the first page is shown, the error view with retry. The
     * grid's visibility is left unchanged.
     */
    private final void showEmptyState() {
        gridView.setHasMore(false);
        gridView.loadComplete();
        if (netErrorView != null && !hasLoaded) {
            netErrorView.setState((byte) 2);
            netErrorView.setRetryListener(this);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);
        if (theme != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onInstalled(ThemeInfo theme) {
        super.onInstalled(theme);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldRefreshOnInstall() {
        return true;
    }

    /**
     * Handles the retry button, the header area, the four header tiles and grid items. Grid items
     * are found by view id, because SkinBoutiqueAdapter.getView sets each cell's id to its
     * position.
     */
    @Override
    public void onClick(View view) {
        int cateId = -1;
        switch (view.getId()) {
            case R.id.btn: {
                // Retry restarts both requests; each returns early if its data is already loaded.
                loadThemes(0);
                loadHeader();
                netErrorView.setState((byte) 0);
                break;
            }
            case R.id.skin_bouti_header: {
                if (!headerLoaded) {
                    loadHeader();
                }
                break;
            }
            // Each tile sets its slot number and increments its own settings counter before the
            // shared code below opens it.
            case R.id.opcate_first: {
                cateId = 0;
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 588);
                }
                break;
            }
            case R.id.opcate_Sec: {
                cateId = 1;
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 590);
                }
                break;
            }
            case R.id.opcate_third: {
                cateId = 2;
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 592);
                }
                break;
            }
            case R.id.opcate_forth: {
                cateId = 3;
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 594);
                }
                break;
            }
            default: {
                // Any other id is taken as a grid position; an id outside the list gives a null
                // theme, which is still passed to showDetail.
                int position = view.getId();
                HistoryCounter.getInstance().incrementById(50008, position);
                ThemeInfo theme = adapter.getThemeAt(position);
                // Type 2 items are ads: they run the ad's own click and never open the detail
                // view.
                if (theme != null && theme.itemType == 2) {
                    if (theme.adInfo != null) {
                        theme.adInfo.performDefaultClick();
                    }
                    break;
                }
                // Type 1 items record a click under their ad zone and position, then open like
                // normal themes.
                if (theme != null && theme.itemType == 1) {
                    UsageCache.getInstance().recordUsage(2, theme.adZone, theme.adPos, 0, theme.token);
                }
                showDetail(theme);
                // Returns so that grid clicks skip the tile handling below.
                return;
            }
        }

        // A slot holding an ad stored under that position id runs the ad's click instead of
        // opening the category. For retry and header taps cateId is still -1, so the category
        // steps below are skipped.
        if (adInfos != null && adInfos.indexOfKey(cateId) > -1) {
            AdInfo adInfo = adInfos.get(cateId);
            adInfo.performDefaultClick();
        } else {
            if (adCateIds != null && cateId > -1 && cateId < 4) {
                // Looks up the ad position recorded for this slot's category id, so a product-ad
                // tile records its click under that position.
                int adIndex = adCateIds.indexOfValue(cateIds[cateId]);
                if (adIndex > -1) {
                    int adPos = adCateIds.keyAt(adIndex);
                    UsageCache.getInstance().recordUsage(2, 3, adPos, 0, cateIds[cateId]);
                }
            }
            if (cateId > -1 && cateId < 4) {
                if ((cateIds != null) && (cateId < cateIds.length)) {
                    HistoryCounter.getInstance().increment(50010, cateIds[cateId]);
                }
                // Opens the category list screen with the slot's URL and name; a slot that was
                // never filled passes null for both.
                Intent opcateIntent = new Intent();
                opcateIntent.putExtra("url", cateUrls[cateId]);
                opcateIntent.putExtra("name", cateNames[cateId]);
                opcateIntent.setClass(mContext, ImeOpcateSkinActivity.class);
                mContext.startActivity(opcateIntent);
            }
        }
    }

    @Override
    public void toUI(int connectType, String[] response) {
        // Header replies are parsed on the page's handler through HeaderDataRunnable; every other
        // type goes to the base class. Paged replies are normally posted by PagedNetListener and
        // do not come here.
        if (connectType == 120) {
            handler.post(new HeaderDataRunnable(this, response));
        } else {
            super.toUI(connectType, response);
        }
    }

    @Override
    public void release() {
        // Drops the views and two header arrays and clears headerLoaded; cateIds, adInfos,
        // adCateIds, pageIndex and loadedCount are kept as they are.
        super.release();
        cateNames = null;
        cateUrls = null;
        if (adapter != null) {
            adapter.release();
        }
        refreshGrid = null;
        gridView = null;
        headerView = null;
        footerView = null;
        suggestView = null;

        headerLoaded = false;

        clean();
    }

    /**
     * Records an impression again for every header ad and every product-ad category stored so far;
     * called from onResume and markResumed.
     */
    public void reportExposure() {
        if(adInfos != null){
            for (int i = 0; i < adInfos.size(); i++) {
                int key = adInfos.keyAt(i);
                AdInfo adInfo = adInfos.get(key);
                if(adInfo != null){
                    UsageCache.getInstance().recordUsage(1, adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
                }
            }
        }
        if(adCateIds != null){
            for (int i = 0; i < adCateIds.size(); i++) {
                int key = adCateIds.keyAt(i);
                UsageCache.getInstance().recordUsage(1, 3, key,0, adCateIds.get(key));
            }
        }
    }
}
