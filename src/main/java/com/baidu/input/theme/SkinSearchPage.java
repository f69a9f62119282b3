/*
 * Shows a skin category grid and a keyword search over online skins inside one tab page. init
 * builds the layout, grid, footer and suggestion panel, and SearchBarController state changes
 * switch between the category list, suggestions and search results. requestSearch sends either a
 * category request (type 124) or a paged keyword request (type 123). Replies arrive in toUI, are
 * posted to the handler as a SearchResultRunnable and end in parseResponse, which fills the
 * adapter and sets resultLoaded. The fields searchMode, keyWord, lastKeyWord, pageIndex and
 * newSearch are shared across these calls and decide whether a request starts a new search or
 * fetches the next page.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.HistoryCounter;
import com.baidu.Statistics;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.layout.widget.SearchBarController;
import com.baidu.input.layout.widget.SearchStateListener;
import com.baidu.input.layout.widget.SuggestionPresenter;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeOpcateSkinActivity;
import com.baidu.input_letv.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinSearchPage extends ThemeDetailLayout implements View.OnClickListener, SearchStateListener,
		INetListener {
	/**
	 * When false, requestSearch fetches the category list even if a keyword is set.
	 * refreshSearchState(true) and showSearch set it; a blank keyword, or a return to the list
	 * while the adapter is empty, clears it.
	 */
	private boolean searchMode;
	/**
	 * Zero-based page of keyword results. Each page holds 12 items, so page 2 is requested with
	 * sf=24.
	 */
	private int pageIndex = 0;
	/**
	 * True when the next keyword reply starts a new result set. parseResponse then reattaches the
	 * adapter to the grid.
	 */
	private boolean newSearch = false;
	SearchBarController searchBar;
	private RelativeLayout rootLayout;
	private SuggestionPresenter searchHintView;
	/**
	 * Static, so every instance shares it. onStateChanged adds a BELOW rule to it each time
	 * suggestions are shown.
	 */
	private static final RelativeLayout.LayoutParams MATCH_PARAMS = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	HeaderAndFooterGridView gridView;
	FooterLoadView footerView;
	private ThemeStoreAdapter adapter;
	private String keyWord;
	/**
	 * Keyword of the last search sent. If keyWord equals it, the next request is another page, so
	 * it is set to null whenever a search must restart at page 0.
	 */
	private String lastKeyWord;
	/**
	 * Keyed by an item's slot index in the category list, as a string. onClick looks up this map
	 * and nameMap with the clicked view's id.
	 */
	private HashMap<String, String> urlMap = new HashMap<String, String>();
	private HashMap<String, String> nameMap = new HashMap<String, String>();
	/**
	 * Set once a reply with a list has been parsed. While it is true, requestSearch(false) sends
	 * nothing.
	 */
	boolean resultLoaded = false;
	LinearLayout noResultView;
	private TextView recommendText;

	public SkinSearchPage(Context context, boolean search, int containerId) {
		super(context, containerId);
		searchMode = search;
	}

	public SearchBarController getSearchBar() {
		return searchBar;
	}

	/**
	 * Stores the keyword. When online it switches to the two-column search layout and starts a
	 * search; when offline it shows the error view.
	 */
	public void setKeyWord(String key) {
		keyWord = key;
		// refreshes the network state read below
		NetworkUtil.isOnline(getContext());
		// A netStat of zero or less takes the error path.
		if (GlobalState.netStat <= 0) {
			showError();
			resultLoaded = false;
		} else {
			refreshSearchState(true);
		}
	}

	@Override
	protected void init() {
		rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.skin_sort_list, null); 
		noResultView = (LinearLayout) rootLayout.findViewById(R.id.search_no_result);
		recommendText = (TextView)rootLayout.findViewById(R.id.err_recommend);
		recommendText.setText(R.string.skin_recommend);
		searchBar = new SearchBarController(this.getContext(), (ViewGroup) rootLayout.findViewById(R.id.search));
		searchBar.setStateListener(this);
		searchBar.getRootView().setBackgroundColor(0xffeeeeee);
		gridView = (HeaderAndFooterGridView) rootLayout.findViewById(R.id.gridView); 
		gridView.setScrollingCacheEnabled(false);
		gridView.addHeaderView(new View(mContext));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		// -1 is MATCH_PARENT, so the grid fills its parent's height.
		params.height = -1;
		// Horizontal padding is 10 times sysScale, cut to an int; for example, sysScale 2.25 gives
		// 22 px.
		int padding = (int)(10* GlobalState.sysScale);
		gridView.setPadding(padding, 0, padding, 0);
		// footer
		SkinSearchLoadListener loadListener = new SkinSearchLoadListener(this); 
		footerView = new FooterLoadView(mContext, loadListener);
		footerView.setVisibility(View.GONE);
		gridView.addFooterView(footerView);
		gridView.setOnBottomLoadListener(loadListener);
		// Bottom paging is on only for a page built in search mode.
		if(!searchMode){
			gridView.setBottomLoadEnable(false);	
		}else{
			gridView.setBottomLoadEnable(true);
		}
		gridView.setFocusable(false);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setBackgroundColor(0xffeeeeee);
		adapter = new ThemeStoreAdapter(mContext, this, false);
		gridView.setAdapter(adapter);
		gridView.setAnimationCacheEnabled(false);
		SuggestionListener listener = new SuggestionListener(this); 
		searchHintView = new SuggestionPresenter(mContext, ResourceStrings.uriFormats[73],
				listener);
		// add view
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(rootLayout, param);
		ensureNetErrorView();
		// Starts in the one-column category layout and sends no request here. requestSearch(false)
		// in markResumed fetches the category list.
		refreshSearchState(false);
	}

	/**
	 * Runs when the tab becomes current. It requests the category list unless one is already
	 * loaded, refreshes theme states and records ad usage and counters. While nothing is loaded it
	 * also puts the error view in state 0.
	 */
	@Override
	public void markResumed() {
		super.markResumed();
		this.requestSearch(false);
		this.onInstallFailed();
		AdInfo adInfo = getLoadingAdInfo();
		if (adInfo != null) {
			UsageCache.getInstance().recordUsage(1, adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
		}
		if(null != GlobalState.settings){
			GlobalState.settings.addCount((short) 598);
		}
		Statistics.getInstance().recordEvent(8);
		if(isAdReady()){
			Statistics.getInstance().recordEvent(90);
		}
		if (!resultLoaded) {
			netErrorView.setState((byte) 0);
		}
	}

	/**
	 * With search true it switches to a dense two-column grid, clears resultLoaded and sends a
	 * search through reloadSearch. With false it only switches to the sparse one-column layout.
	 */
	private void refreshSearchState(boolean search) {
		// A grid that was set GONE, by an empty category reply or by showing suggestions, loses
		// its adapter before it becomes visible again. parseResponse or onStateChanged attaches
		// the adapter again later.
		if (gridView.getVisibility() == View.GONE) {
			gridView.setAdapter(null);
			gridView.setVisibility(View.VISIBLE);
		}
		int column = 1;
		if (search) {
			column = 2;
			adapter.computeDenseLayout(2);
			resultLoaded = false;
			searchMode = true;
			this.reloadSearch();
		}else{
			adapter.computeSparseLayout(1);
		}
		gridView.setNumColumns(column);
		applyLayout();
	}

	public void focusSearchInput() {
		View search = searchBar.getRootView();
		search.findViewById(R.id.search_input).requestFocus();
	}

	@Override
	public void onInstallFailed() {
		adapter.refreshThemeStates();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The category list is fetched when not in search mode, when reload is false or when no
	 * keyword has been set.
	 */
	public void requestSearch(boolean reload) {
		if (!searchMode || !reload || keyWord == null) {
			// The category list is requested only until one reply with a list has been parsed.
			if (resultLoaded) {
				return;
			} else {
				StringBuilder url = new StringBuilder(ResourceStrings.uriFormats[71]);
				// Fixed query that starts at 0 and asks for 24 entries, the same cap parseResponse
				// applies.
				url.append("?sf=0&num=24&dsf=0");
				new TextResponseHandler(this, (byte) 124, url.toString()).connect();
			}
		} else {
			// A blank keyword leaves search mode without sending anything.
			if (TextUtils.isEmpty(keyWord.trim())) {
				searchMode = false; 
				return;
			}
			// A new keyword restarts at page 0 and shows progress. The same keyword asks for the
			// next page, which is sent only while the grid reports more data.
			if (!keyWord.equals(lastKeyWord)) {
				showProgress((byte) 49, false, null);
				newSearch = true;
				pageIndex = 0;
			} else {
				newSearch = false;
				if (!gridView.isHasMore()) {
					return;
				}
			}
			String url = ResourceStrings.uriFormats[72] + "k="
					+ URLEncoder.encode(keyWord);
			// The offset is pageIndex * 12; for example, page 0 sends sf=0 and page 3 sends sf=36.
			url += "&sf=" + (pageIndex * 12);
			url += "&num=12";
			// Recorded before the reply arrives, so a second call with the same keyword becomes a
			// page request.
			lastKeyWord = keyWord;
			new TextResponseHandler(this, (byte) 123, url).connect();
		}
	}

	public void reloadSearch() {
		this.requestSearch(true);
	}

	/**
	 * Handles a reply to request type 124 (category list) or 123 (keyword search). A body that is
	 * not a JSON object is handled like a failed request.
	 */
	public void parseResponse(String result, int reqType) {
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json == null) {
			showError();
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			resultLoaded = false;
		} else {
			// The domain value is prefixed to each category's picture path.
			String imgPre = json.optString("domain");
			int isSugInt = json.optInt("is_sug");
			JSONArray jsonArray = json.optJSONArray("list");
			// Without a list array nothing changes, and resultLoaded keeps its value.
			if (jsonArray != null) {
				int len = jsonArray.length();
				if (reqType == 124) {
					// At most 24 entries are used. The list starts filled with nulls so that ads
					// can claim their posId slot while other items fill the free slots in order.
					int count = len > 24 ? 24 : len;
					ArrayList<SortSkinInfo> items = new ArrayList<SortSkinInfo>(count);
					for (int i = 0; i < count; i++) {
						items.add(null);
					}
					// offset is the next free slot, and the while loop skips slots that ads
					// already hold. Example: entry 0 is an ad with posId 1, entry 1 fills slot 0,
					// and entry 2 skips slot 1 and fills slot 2.
					int offset = 0;
					for (int i = 0; i < count; i++) {
						while (items.get(offset) != null) {
							offset++;
						}
						JSONObject skinJson = jsonArray.optJSONObject(i);
						SortSkinInfo item = new SortSkinInfo();
						// Type 1 is placed in order like a category but also keeps ad tracking
						// fields. Type 2 is placed at its ad's own position.
						item.itemType = AdCache.getInstance().getItemTypeCode(skinJson);
						//设置广告属性项
						if (item.itemType == 1) {
							item.adId = skinJson.optInt("ad_id");
							item.adZone = skinJson.optInt("ad_zone");
							item.adPos = skinJson.optInt("ad_pos");
						}
						if (item.itemType != 2) {
							item.name = skinJson.optString("name");
							item.cateId = skinJson.optString("cateid");
							item.picUrl = imgPre + skinJson.optString("pic");
							urlMap.put(String.valueOf(offset),  ResourceStrings.uriFormats[71]
									+ "/" + item.cateId);
							nameMap.put(String.valueOf(offset), item.name);
							items.set(offset, item);
							offset++;
						} else {
							item.adInfo = AdCache.getInstance().createItem(skinJson);
							// An ad is kept only if its posId lies inside the list and that slot
							// is still free. Otherwise it is dropped.
							if (item.adInfo != null && item.adInfo.getPosId() >= 0
									&& item.adInfo.getPosId() < count && items.get(item.adInfo.getPosId()) == null) {
								items.set(item.adInfo.getPosId(), item);
								item.adId = item.adInfo.getAdId();
								item.adZone = item.adInfo.getZone();
								item.adPos = item.adInfo.getPosId();
							}
						}
					}
					// Slots that no category or ad filled are removed before the list goes to the
					// adapter.
					Iterator<SortSkinInfo> it = items.iterator();
					while (it.hasNext()) {
						if (it.next() == null) {
							it.remove();
						}
					}
					if (gridView != null) {
						int all = adapter.addStoreItems(items, false);
						// A total of zero items hides the grid.
						if (all <= 0) {
							gridView.setVisibility(View.GONE);
						} else {
							gridView.setVisibility(View.VISIBLE);
						}
					}
				} else if (reqType == 123 && noResultView != null && recommendText != null
						&& gridView != null && adapter != null) {
					// With is_sug 1 the no-result panel is shown, the returned list is still added
					// to the grid, and paging is turned off.
					if (1 == isSugInt) {
						noResultView.setVisibility(View.VISIBLE);
					} else {
						if (0 == len) {
							// With no results, the recommend text is cut at its first comma, so
							// the string resource must contain a comma or substring throws. The
							// early return skips setting resultLoaded.
							String text = mContext.getString(R.string.skin_recommend);
							int sep = text.indexOf(',');
							text = text.substring(0, sep);
							recommendText.setText(text);
							noResultView.setVisibility(View.VISIBLE);
							return;
						} else {
							noResultView.setVisibility(View.GONE);
						}
					}
					gridView.setVisibility(View.VISIBLE);
					gridView.setNumColumns(2);
					adapter.computeDenseLayout(2);
					// Only a fresh search reattaches the adapter. Later pages pass pageIndex > 0
					// to addThemes.
					if (newSearch) {
						gridView.setAdapter(adapter);
					}
					String info = json.optString("imgpre");
					ArrayList<ThemeInfo> items = parseThemeList(jsonArray, imgPre, info, 0);
					adapter.addThemes(items, pageIndex > 0);
					pageIndex++;
					
					if(isSugInt == 1){
						// no more data
						gridView.setBottomLoadEnable(false);	
						gridView.setHasMore(false);
					}else{
						gridView.setBottomLoadEnable(true);
						// A page shorter than 12 is the last one: for example, 7 results stop
						// paging, while 12 results allow another request.
						if (len < 12) {
							gridView.setHasMore(false);
						} else {
							gridView.setHasMore(true);
						}
					}
					gridView.loadComplete();
				}
				// Any parsed list, whether category or search, sets the error view to state 1 and
				// marks the result as loaded.
				if (netErrorView != null) {
					netErrorView.setState((byte) 1);
				}
				resultLoaded = true;
			}
		}
	}

	@Override
	protected void applyTheme(ThemeInfo item) {
		super.applyTheme(item);
		if (item != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onInstalled(ThemeInfo item) {
		super.onInstalled(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The retry button runs the search again. For any other view, its id is used as an index into
	 * the adapter and into the url and name maps.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn) {
			reloadSearch();
			netErrorView.setState((byte) 0);
		} else {
			int id = v.getId();
			// showSearch turns local mode on, and in it a click opens theme details. Otherwise the
			// id refers to a category or ad entry.
			if (adapter.getLocalMode()) {
				showDetail(adapter.getThemeInfo(id));
			} else {
				SortSkinInfo item = adapter.getStoreItem(id);
				if (item != null && item.adInfo != null) {
					item.adInfo.performDefaultClick();
				} else {
					Intent intent = new Intent();
					intent.setClass(getContext(), ImeOpcateSkinActivity.class);
					intent.putExtra("url", urlMap.get(String.valueOf(id)));
					intent.putExtra("name", nameMap.get(String.valueOf(id)));
					mContext.startActivity(intent);
					if (item != null && item.itemType == 1) {
						UsageCache.getInstance().recordUsage(2, item.adZone, item.adPos, item.adId,  item.cateId);
					}
					if (item != null) {
						HistoryCounter.getInstance().increment(50014, item.cateId);
					}
				}
				// Counted for every store-item click, whether it is an ad or not.
				HistoryCounter.getInstance().incrementById(50016, id);
			}
		}
	}

	@Override
	public void toUI(int reqType, final String[] result) {
		switch (reqType) {
		case 123:
		case 124:
			// Replies of types 123 and 124 are handled later on the handler by
			// SearchResultRunnable. Other types go to the parent class.
			handler.post(new SearchResultRunnable(this, result, reqType));
			break;
		default:
			super.toUI(reqType, result);
		}
	}

	protected void showError() {
		if (netErrorView != null) {
			netErrorView.setState((byte) 2);
			netErrorView.setRetryListener(this);
			// Clearing lastKeyWord makes the next requestSearch treat the same keyword as a new
			// search from page 0.
			lastKeyWord = null;
			if (gridView != null) {
				gridView.setVisibility(View.INVISIBLE);
			}
		}
		if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * States 1 and 4 return to the one-column category list, state 3 submits the typed text, and
	 * state 2 shows suggestions for it.
	 */
	@Override
	public void onStateChanged(SearchBarController ctrl, int state) {
		switch (state) {
		case 1:
		case 4:
			newSearch = true;
			netErrorView.setState((byte) 1);
			rootLayout.removeView(searchHintView.getView());
			gridView.setVisibility(View.VISIBLE);
			gridView.setNumColumns(1);
			adapter.computeSparseLayout(1);
			adapter.setLocalMode(false);
			noResultView.setVisibility(View.GONE);
			// If nothing is loaded, searchMode is cleared first so that reloadSearch fetches the
			// category list and not a keyword search.
			if(adapter.getCount() == 0){
				resultLoaded = false;
				searchMode = false;
				this.reloadSearch();
			}
			gridView.setAdapter(adapter);
			focusSearchInput();
			searchBar.showCursor();
			searchBar.showSoftKeyboard();
			// Paging stays off in the category list, and the cleared lastKeyWord makes the next
			// submitted keyword start at page 0.
			gridView.setBottomLoadEnable(false);
			gridView.setHasMore(true);
			footerView.setVisibility(View.GONE);
			lastKeyWord = null;
			break;
		case 3:
			// Submitting the text that was last searched again does nothing.
			if (ctrl.getInputText().equals(lastKeyWord)) {
				break;
			}
			showSearch(ctrl.getInputText());
			footerView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			lastKeyWord = null;
			String text = ctrl.getInputText().trim();
			if (!TextUtils.isEmpty(text)) {
				hintSearch(text);
				// addRule replaces any earlier BELOW rule, so adding it again on each call leaves
				// a single rule.
				MATCH_PARAMS.addRule(RelativeLayout.BELOW, searchBar.getRootView().getId());
				// The suggestion view is removed from any previous parent before it is added,
				// because a view can have only one parent.
				if ((RelativeLayout) searchHintView.getView().getParent() != null) {
					((RelativeLayout) searchHintView.getView().getParent()).removeView(searchHintView.getView());
				}
				rootLayout.addView(searchHintView.getView(), MATCH_PARAMS);
				gridView.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void hintSearch(String text) {
		// Each hint gets a new parser, so no items from an earlier hint remain in it.
		SuggestionParser parser = new SuggestionParser();
		searchHintView.setResult(parser);
		searchHintView.setHint(text);
	}

	/**
	 * Search results are shown in local mode, which onClick treats as theme details. setKeyWord
	 * checks the network and sends the request.
	 */
	public void showSearch(String text) {
		text = text.trim();
		if (!TextUtils.isEmpty(text)) {
			adapter.setLocalMode(true);
			keyWord = text;
			rootLayout.removeView(searchHintView.getView());
			searchMode = true;
			setKeyWord(keyWord);
			if (GlobalState.imeService != null) {
				GlobalState.imeService.hideSoft(true);
			}
			View view = searchBar.getRootView();
			((EditText) view.findViewById(R.id.search_input)).setCursorVisible(false);
			clearSearchFocus();
		}
	}

	public void clearSearchFocus() {
		View search = searchBar.getRootView();
		search.findViewById(R.id.search_input).clearFocus();
	}

	/**
	 * Releases the adapter, then sets the view fields and keyword to null. The null checks in
	 * parseResponse on these views then skip UI work.
	 */
	@Override
	public void release() {
		super.release();
		if (adapter != null) {
			adapter.release();
		}
		gridView = null;
		searchBar = null;
		rootLayout = null;
		noResultView = null;
		recommendText = null;
		keyWord = null;
		searchHintView = null;
		this.clean();
	}

	@Override
	protected boolean shouldRefreshOnInstall() {
		return true;
	}
}
