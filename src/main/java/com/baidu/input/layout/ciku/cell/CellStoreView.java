/*
 * Shows one category's list of dictionary cells, fed by a CellDataLoader. update starts the first
 * page, either from the arrays passed in or through the loader. Later pages come from the footer's
 * CellStoreStatusListener calling loadNext. Every result arrives in onDataLoaded, which builds
 * CellItemView rows, decides whether more pages exist, and switches between list, empty hint and
 * error state. onClick retries from page one. attach must run before any result arrives, since
 * onDataLoaded uses the views it inflates.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.layout.ciku.CikuTabCallback;
import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input_letv.R;

import java.util.ArrayList;

/**
 * 某一项内容的列表，包括加载全部操作
 */
public final class CellStoreView implements View.OnClickListener, CellView, CellDataListener{
	PullToRefreshHeaderListView pullRefreshList;
	DropLoadListView listView;
	FooterLoadView footerView;
	LoadingAdView stateView;
	TextView errHint;
	private TextView errButton;
	private Context context;
	/**
	 * Holds only CellItemView rows, since onVisible casts each entry to that type.
	 */
	public ArrayList<Cell> items;
	private CellAdapter adapter;
	private CellItem category;
	private CellItem[] initialItems;
	private CellItem[] initialCategoryItems;
	private CellClickListener helper;
	private CellContainerView parentView;
	private RelativeLayout emptyLayout;
	private String[] messages = CikuTabCallback.getAssetMessage();
	/**
	 * True until the first successful result. It decides whether a failure takes over the whole
	 * view or only marks the list.
	 */
	boolean firstPage = true;
	private boolean hasMore = true;
	CellDataLoader dataLoader;

	public CellStoreView( Context context, CellItem category,
			CellItem[] initialItems, CellItem[] initialCategoryItems, boolean isFixed,
			LoadingAdView stateView ) {
		pullRefreshList = new PullToRefreshHeaderListView( context, 1 );
		pullRefreshList.setPullToRefreshEnabled( false );
		listView = (DropLoadListView ) pullRefreshList.getRefreshableView();
		this.category = category;
		this.initialItems = initialItems;
		this.initialCategoryItems = initialCategoryItems;
		initLoader();
		listView.setVerticalScrollBarEnabled( false );
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Fixed lists get no footer or bottom-load listener, so nothing asks for pages after the
		// first.
		if (!isFixed) {
			CellStoreStatusListener listener = new CellStoreStatusListener(this);
			footerView = new FooterLoadView( context, listener );
			listView.addFooterView( footerView );
			listView.setOnBottomLoadListener( listener );
		}
		this.context = context;
		items = new ArrayList<Cell>();
		helper = new CellClickListener(context);
        adapter = new CellAdapter(context, listView);
		adapter.setLayoutResId(R.layout.cell_store_item);
		listView.setAdapter(adapter);

		this.stateView = stateView;
		// Stays hidden until onDataLoaded gets a first result with rows.
		pullRefreshList.setVisibility(View.GONE);
	}

	
	@Override
	public void attach(CellContainerView parent) {
		parentView = parent;
		LayoutInflater inflater= LayoutInflater.from( context );
		// Inflates the empty/error layout into the parent container; emptyLayout and errHint stay
		// null until this runs.
		emptyLayout = (RelativeLayout) inflater.inflate(R.layout.cell_store_list, parentView);
		errButton = (TextView) emptyLayout.findViewById(R.id.err_button);
		errButton.setVisibility(View.GONE);
		errHint = (TextView) emptyLayout.findViewById(R.id.err_hint);
		errHint.setVisibility(View.GONE);
	}

	private void initLoader() {
		if(dataLoader == null){
			dataLoader = new CellDataLoader(category);
		}
		dataLoader.addListener(this);
	}

	@Override
	public void clean() {
		stateView = null;
		dataLoader.removeListener(this);
	}

	@Override
	public CellItem getCellItem() {
		return category;
	}
	
	@Override
	public View getView() {
		return pullRefreshList;
	}
	
	@Override
	public void update() {
		// 第一次刷新的时候，采用初始数据。
		if(firstPage){
			// The passed-in data is shown once. The index is then set to 1, so the loader's next
			// request is page 2.
			if(initialItems != null || initialCategoryItems != null){
	        	onDataLoaded(true, initialItems, initialCategoryItems, category);
	        	dataLoader.setIndex(1);
			}else{
				int index = dataLoader.getIndex();
				// At index 0 nothing is loaded yet, so page 1 is requested. At index 1 the
				// loader's current data is replayed. Any other index, such as 3 after scrolling,
				// is reset to 0 and page 1 is requested again.
				if(index == 0){
					dataLoader.loadNext();
				}else if(index == 1){
					dataLoader.notifyListeners();
				}else{
					dataLoader.setIndex(0);
					dataLoader.loadNext();
				}
			}
		}
		onVisible();
	}
	
	@Override
	public void onVisible() {
		// Recomputes each row's state from its item's current status, so installs or downloads
		// made elsewhere show up when the list becomes visible.
		for(int i=0;i<items.size();i++){
			CellItemView cell = (CellItemView) items.get(i);
			CellItem item = cell.getInstallCell();
			item.refreshStatus();
			// 2: 下载中, 1: 已安装, 0: 未安装
			int state = 0;
			// A task found by findTask takes precedence over the installed status.
			if (item.findTask((byte) 3) != null) {
				state = 2;
			} else if (item.status == 3) {
				state = 1;
			}
			cell.setState(state);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Colours every non-overlapping occurrence of search in text; for example, "abab" with "ab"
	 * gets spans 0–2 and 2–4. Null text, or a null or empty search, returns text unchanged.
	 */
	private CharSequence highlight(String text, String search) {
		if (text == null || search == null || search.length() == 0)
			return text;
		int length = search.length();
		SpannableString sequence = new SpannableString(text);
		int index = text.indexOf(search);
		while (index >= 0) {
			sequence.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.list_pressed)),
					index, index + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			index = text.indexOf(search, index + length);
		}
		return sequence;
	}
	
	@Override
	public void onDataLoaded(boolean success, CellItem[] resultItems, CellItem[] cellDetails,
			CellItem dataToPack) {
		// Ends the refresh indicator whatever the outcome.
		pullRefreshList.onRefreshComplete();
		if(!success) { // 请求有错
			// A failed first page hands the screen to the state view with this as retry listener,
			// and returns without calling loadComplete.
			if(firstPage) {
				errHint.setVisibility(View.GONE);
				if(stateView!=null){
					pullRefreshList.setVisibility(View.GONE);
					stateView.setState((byte) 2);
					stateView.setRetryListener(this);
				}
				return;
			} else {
				// On later pages, a failure while pages remain marks the list for retry. Once the
				// loader reports the last page, further loading is switched off instead.
				if(!dataLoader.isLastPage()) {
					messages = CikuTabCallback.getAssetMessage();
					listView.setHasError(true);
				} else {
					hasMore = false;
					listView.setHasMore(hasMore);
				}
			}
		}else{
			// Only a category of type 3 gets the no-result layout, and only when the first page
			// has neither items nor category details.
			if (category.type == 3
					&& firstPage
					&& ((resultItems == null || resultItems.length == 0) && (cellDetails == null || cellDetails.length == 0))) {
				if(stateView!=null){
					stateView.setState((byte) 1);
				}
				pullRefreshList.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				errHint.setVisibility(View.VISIBLE);
				Drawable top = context.getResources().getDrawable(R.drawable.net_error);
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				errHint.setCompoundDrawables(null, top, null, null);
				errHint.setText(R.string.search_no_result);
				listView.loadComplete();
				return;
			}else if (firstPage) {
				items.clear();
			}
			int count = 0;
			for(int i=0; resultItems!=null && i<resultItems.length; ++i){
				String info = null;
				// Word-count info is added only for type 4 items.
				if (resultItems[i].type == 4) {
					info = context.getResources().getString(R.string.cell_words_count, resultItems[i].count);
				}
				// Replaces ASCII commas, '|' and full-width commas with spaces; null or empty text
				// passes through as is.
				String des = TextUtils.isEmpty(resultItems[i].des) ? resultItems[i].des : resultItems[i].des.replaceAll("[,|，]", " ");
				int state = 0;
				if (resultItems[i].findTask((byte) 3) != null) {
					state = 2;
				} else if (resultItems[i].status == 3) {
					state = 1;
				}
				CellItemView item = new CellItemView(
						context,
						highlight(resultItems[i].name, category.getSearchName()),
						info
						,highlight(des,category.getSearchName())
						, false, state, false,
						helper,resultItems[i].type,false, resultItems[i],category);
				items.add(item);
				count++;
			}
			// Category detail rows always start in state 1 and are built with their boolean
			// category flags set.
			for(int i=0; cellDetails!=null && i<cellDetails.length; ++i){
				String des = TextUtils.isEmpty(cellDetails[i].des) ? cellDetails[i].des : cellDetails[i].des.replaceAll("[,|，]", " ");
				CellItemView item = new CellItemView(
						context,
						highlight(cellDetails[i].name, category.getSearchName()),
						null
						,highlight(des,category.getSearchName()),
						false, 1, true,
						helper,cellDetails[i].type,true,cellDetails[i],category);
				items.add(item);
				count++;
			}
			// A page whose two arrays hold fewer than 12 rows together counts as the last; for
			// example, 9 rows switch off further loading.
			if(count < 12) {
				hasMore = false;
				listView.setHasMore(hasMore);
			}
			adapter.setItems(items);
			onVisible();

			// Cleared only here, so any failure after a successful page marks the list instead of
			// replacing it.
			firstPage = false;
			errHint.setVisibility(View.GONE);
			if(stateView!=null){
				stateView.setState((byte) 1);
			}
			pullRefreshList.setVisibility(View.VISIBLE);
		}
		listView.loadComplete();
	}

	
	@Override
	public void onClick(View v) {
		// Retry from the state view. It drops the passed-in data and rewinds the loader, so update
		// takes the index 0 branch and requests page 1.
		firstPage = true;
		initialItems = null;
		initialCategoryItems = null;
		dataLoader.setIndex(0);
		errHint.setVisibility(View.GONE);
		if(stateView!=null){
			stateView.setState((byte) 0);
		}
		pullRefreshList.setVisibility(View.GONE);
		update();
	}

}
