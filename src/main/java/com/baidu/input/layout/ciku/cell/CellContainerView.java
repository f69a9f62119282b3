/*
 * Hosts one cell page at a time and keeps a back stack of earlier pages for browsing and searching
 * the cell store. showCell swaps the current CellView for one found by its item's url in a weakly
 * held cache or newly built, optionally pushing the old page, then attaches and updates it and
 * sets the activity title; goBack pops the stack the same way. hintSearch and showSearch route
 * typed and submitted queries to a suggestion page and to result pages, and searchFirst makes only
 * the first page of a search run push onto the stack.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.CategorySelectionListener;
import com.baidu.input.layout.widget.CategorySelector;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.layout.widget.SuggestionPresenter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class CellContainerView extends RelativeLayout implements CategorySelectionListener {

    private static final LayoutParams MATCH_PARENT_PARAMS = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /**
     * Its url is the cache key that createCellView and showSearch test to find the suggestion
     * page; type 3 lets it pass showCell's type check.
     */
    public static final CellItem SEARCH_HISTORY_CELL = new CellItem(3, -1, 0, null, null,
            "CELL_SEARCH_HISTORY");

    private ArrayList<CellView> viewStack = new ArrayList<>();
    /**
     * Keyed by CellItem url; views reachable only from here may be collected and are rebuilt on
     * the next showCell, while pages on the stack or on screen stay strongly held.
     */
    private HashMap<String, WeakReference<CellView>> viewCache = new HashMap<>();
    private CellView currentView;

    private ImeCellManActivity activity;

    private CellItem[] cellData;
    private CellItem[] categoryData;

    private OnClickListener searchListener;
    private Context context;

    private LoadingAdView netErrorView;

    /**
     * True until a search page has been pushed; goBack sets it again on reaching the home page, so
     * re-entering search pushes once more.
     */
    private boolean searchFirst = true;

    /**
     * Field initializers run after super(context), so getResources() already has a context here.
     */
    private final String defaultTitle = getResources().getString(
            R.string.cell_bin_download);

    public CellContainerView(Context context) {
        this(context, true);
    }

    public CellContainerView(Context context, boolean createErrorView) {
        super(context);
        this.context = context;
        ensureNetErrorView();
        // Passing false puts the error view in state 0 at once, the state isContentReady looks
        // for.
        if (!createErrorView) {
            netErrorView.setState((byte) 0);
        }
    }

    public LoadingAdView getNetErrorView() {
        return netErrorView;
    }

    private void ensureNetErrorView() {
        if (netErrorView == null) {
            netErrorView = new LoadingAdView(context, (byte) 1);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(netErrorView, params);
        }
    }

    public void setActivity(ImeCellManActivity activity) {
        this.activity = activity;
    }

    public void setSearchListener(OnClickListener listener) {
        searchListener = listener;
    }

    /**
     * Each array is converted to CellItem copies of type, id, count, name, des and url; a null
     * argument leaves the matching field null. Only views built after this call receive the new
     * arrays.
     */
    public void setCellData(CellStoreData[] cellData,
                            CellStoreData[] categoryData) {
        this.cellData = null;
        this.categoryData = null;
        if (cellData != null) {
            this.cellData = new CellItem[cellData.length];
            for (int i = 0; i < cellData.length; i++) {
                this.cellData[i] = new CellItem(cellData[i].type, cellData[i].id,
                        cellData[i].count, cellData[i].name, cellData[i].des,
                        cellData[i].url);
            }
        }
        if (categoryData != null) {
            this.categoryData = new CellItem[categoryData.length];
            for (int i = 0; i < categoryData.length; i++) {
                this.categoryData[i] = new CellItem(categoryData[i].type,
                        categoryData[i].id, categoryData[i].count,
                        categoryData[i].name, categoryData[i].des, categoryData[i].url);
            }
        }
    }

    public void showCell(CellItem item, boolean pushStack, boolean forSearch) {
        // single cells and downloadable search results have no page of their own
        if (item == null || item.type == 1 || item.type == 4) {
            return;
        }

        if (currentView != null) {
            removeView(currentView.getView());
            // Without a push the old page is dropped from history, so goBack skips it.
            if (pushStack) {
                viewStack.add(viewStack.size(), currentView);
            }
        }

        WeakReference<CellView> ref = viewCache.get(item.url);
        CellView view = ref == null ? null : ref.get();
        if (view == null) {
            view = createCellView(getContext(), item, cellData, categoryData,
                    searchListener, forSearch, netErrorView);
            viewCache.put(view.getCellItem().url, new WeakReference<>(view));
        }
        addView(view.getView(), MATCH_PARENT_PARAMS);

        currentView = view;
        currentView.attach(this);
        currentView.update();

        if (activity != null) {
            activity.setTitle(item.name == null ? defaultTitle : item.name);
        }
    }

    /**
     * Returns false and changes nothing when the stack is empty; otherwise the popped page is
     * re-attached and updated, and the current page is discarded rather than pushed.
     */
    public boolean goBack() {
        if (viewStack.size() == 0) {
            return false;
        }
        CellView view = viewStack.remove(viewStack.size() - 1);
        if (currentView != null) {
            removeView(currentView.getView());
        }
        addView(view.getView(), MATCH_PARENT_PARAMS);
        currentView = view;
        currentView.attach(this);
        currentView.update();

        CellItem item = currentView.getCellItem();
        if(ImeCellManActivity.homeCell.url.equals(item.url)) {
            searchFirst = true;
        }
        return true;
    }

    /**
     * Assumes a current page exists, that is, showCell or goBack has succeeded at least once.
     */
    public void update() {
        currentView.update();
    }

    public void onVisible() {
        if(currentView != null) {
            currentView.onVisible();
        }
    }

    public void detachCurrentView() {
        if (currentView != null) {
            removeView(currentView.getView());
        }
    }

    /**
     * Clearing activity makes later showCell calls skip the title update; only the current page is
     * cleaned, not stacked or cached ones.
     */
    public void clean() {
        activity = null;
        if (currentView != null) {
            currentView.clean();
        }
    }

    /**
     * If the current page is not a suggestion page, the search-history cell is shown first,
     * pushing only for the first search step; the cast below relies on that page. Each call
     * installs a fresh CellNameParser before passing the query as hint.
     */
    public void hintSearch(String query) {
        if (!(currentView instanceof SuggestionPresenter)) {
            if (searchFirst) {
                showCell(SEARCH_HISTORY_CELL, true, false);
                searchFirst = false;
            } else {
                showCell(SEARCH_HISTORY_CELL, false, false);
            }
        }
        SuggestionPresenter suggestions = (SuggestionPresenter) currentView;
        suggestions.setResult(new CellNameParser());
        suggestions.setHint(query);
    }

    public void showSearch(String query) {
        // The cached suggestion page, if still alive, is refreshed before a result page replaces
        // it on screen.
        WeakReference<CellView> ref = viewCache.get("CELL_SEARCH_HISTORY");
        CellView view = ref == null ? null : ref.get();
        if (view != null && view instanceof SuggestionPresenter) {
            ((SuggestionPresenter) view).update();
        }
        if (searchFirst) {
            // createSearchCell builds a type-3 cell whose url carries the encoded query, so
            // showCell accepts it and each query gets its own cache entry.
            showCell(CellItem.createSearchCell(query), true, true);
            searchFirst = false;
        } else {
            showCell(CellItem.createSearchCell(query), false, true);
        }
    }

    private static final CellView createCellView(Context context,
                                                 CellItem item, CellItem[] cellData, CellItem[] categoryData,
                                                 OnClickListener searchListener, boolean searchMode, LoadingAdView errorView) {
        // Suggestion requests use type 0 in the query string, while CellItem.createSearchCell uses
        // type 1 for result pages.
        final String searchUrlPrefix = ResourceStrings.uriFormats[54] + "&type=" + "0" + "&keywords=";
        if ("CELL_SEARCH_HISTORY".equals(item.url)) {
            return new SuggestionPresenter(context, searchUrlPrefix,
                    searchListener);
        } else {
            return new CellStoreView(context, item, cellData, categoryData, searchMode, errorView);
        }
    }

    @Override
    public void onCategorySelected(CategorySelector parent, int position) {

    }

    /**
     * True only when the error view is in state 0, visible, and not marked as failed.
     */
    public boolean isContentReady() {
        return netErrorView != null
                && netErrorView.getState() == 0
                && netErrorView.getVisibility() == View.VISIBLE
                && !netErrorView.isLoadingFailed();
    }

    public AdInfo getLoadingAdInfo() {
        return isContentReady() ? netErrorView.getAdInfo() : null;
    }
}
