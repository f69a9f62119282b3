/*
 * Search page: a search bar above a CellContainerView showing the search category. The bar reports
 * its state through onStateChanged, which stores it in searchMode. It then shows hints while
 * typing, shows results on submit, steps back, or returns to the category list. Tapping a hint
 * reaches showSearch through SearchClickListener. onBackPressed reads searchMode to decide whether
 * back is handled here.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.SearchBarController;
import com.baidu.input.layout.widget.SearchStateListener;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

import java.util.HashMap;

public class CellSearchLayout extends RelativeLayout implements SearchStateListener{
	private CellContainerView cellList;
	private SearchBarController searchBar;
	// 1: 列表模式, 2: 输入模式, 3: 显示结果, 4: 返回
	private int searchMode = 1;
	private OnClickListener searchClickListener = new  SearchClickListener(this);

	public CellSearchLayout(Context context, HashMap<String, CellDataLoader> loaders) {
		super(context);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		LinearLayout layout = new LinearLayout(context);
		
		// Leaves a 60-scaled-pixel strip above the list; the search bar is added to this view
		// after it and so is drawn above it.
		layout.setPadding(0, (int)(60 * GlobalState.sysScale), 0, 0);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout, layoutParams);
		
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE );
		// With a non-null root, inflate attaches the bar to this view and returns that root, so
		// searchBarLayout is this layout itself.
		RelativeLayout searchBarLayout =  (RelativeLayout) inflater.inflate(
				R.layout.search_bar, this);
		searchBar = new SearchBarController(context, searchBarLayout);
		searchBar.setStateListener(this);
		searchBar.getRootView().setVisibility(View.VISIBLE);
		
		cellList = new CellContainerView(context);
		cellList.setSearchListener(searchClickListener);
		layout.addView(cellList,layoutParams);
	}
	
	public void init(){
		cellList.showCell(ImeCellManActivity.searchCategory, false, false);
		cellList.update();
	}
	
	public void clean() {
		if(cellList != null)
			cellList.clean();
	}

	private void clearSearchFocus(){
		View searchLayout = searchBar.getRootView();
		View searchTextView = searchLayout.findViewById(R.id.search_input);
		searchTextView.clearFocus();
	}
	
	/**
	 * Runs both on submit and on a tapped hint. It puts the query in the hint, hides the keyboard,
	 * drops focus from the input field, then lets the container show the results.
	 */
	final void showSearch(String name){
		searchBar.setHint(name);
		searchBar.hideSoftKeyboard();
		clearSearchFocus();
		cellList.showSearch(name);
	}

	/**
	 * 提示搜索对应项的结果
	 * @param inputText 要提示的前缀
	 */
	private void hintSearch(String inputText){
		if(cellList != null &&  cellList.isShown()){
			cellList.hintSearch(inputText);
		}
	}
	
	@Override
	public void onStateChanged(SearchBarController sender, int status) {
		// Stored before the switch so that in case 4 onBackPressed already sees mode 4 and gets
		// past its guard.
		searchMode = status;
		switch (status) {
		case 2:
			hintSearch(sender.getInputText());
			break;
		case 3:
			showSearch(sender.getInputText());
			break;
		case 4:
			onBackPressed();
			searchBar.showSoftKeyboard();
			searchBar.showCursor();
			break;
		case 1:
			resetToList();
			break;
		}
	}
	
	private void resetToList() {
		// Acts only while the list is on screen. It discards the current page and shows the search
		// category list again.
		if(cellList != null &&  cellList.isShown()){
			searchBar.showSoftKeyboard();
			cellList.detachCurrentView();
			cellList.showCell(ImeCellManActivity.searchCategory, false, false);
			cellList.update();
		}
	}
	
	/**
	 * 返回键被按下
	 * @return true 有响应true否则 false
	 */
	public boolean onBackPressed(){
		// In list (1) or input (2) mode back is not handled here, and false leaves it to the
		// caller. In modes 3 and 4 the bar and the container both step back, and the container's
		// answer is returned.
		if(searchMode != 1 && searchMode != 2){
			if(searchBar != null)
				searchBar.goBack();
			searchBar.hideSoftKeyboard();
			return cellList != null? cellList.goBack(): false;
		}
		return false;
	}

	/**
	 * Returns whatever the container's isContentReady reports.
	 */
	public boolean isLoadingVisible() {
		return cellList.isContentReady();
	}

	public AdInfo getLoadingAdInfo() {
		return cellList.getLoadingAdInfo();
	}

	public LoadingAdView getLoadingView() {
		return cellList.getNetErrorView();
	}

}
