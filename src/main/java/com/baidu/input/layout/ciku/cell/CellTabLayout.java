/*
 * Tab page with two categories, hot and latest, above one CellContainerView. Picking a tab calls
 * onCategorySelected, which shows the matching cateItems entry in the container. It also bumps a
 * settings counter, a different one for each tab. update selects the first tab, and refresh and
 * the loading getters pass straight through to the container.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.CategorySelectionListener;
import com.baidu.input.layout.widget.CategorySelector;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

import java.util.HashMap;

/**
 * 热门与最新词库的分类标签页。
 */
public class CellTabLayout extends RelativeLayout implements CategorySelectionListener {
	/**
	 * Shared by every instance; its width fills the parent and its height wraps the tab bar.
	 */
	private static final LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
	
	/**
	 * Read from ImeCellManActivity once, when this class is initialised. Its order matches the
	 * names given to the tab bar, so tab i shows cateItems[i].
	 */
	private static final CellItem[] cateItems = {ImeCellManActivity.hotCategory
		,ImeCellManActivity.latestCategory };
	private CellContainerView cellList;
	private CategorySelector tabBar;

	public CellTabLayout(Context context, HashMap<String, CellDataLoader> loaders) {
		super(context);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		LinearLayout layout = new LinearLayout(context);
		// Leaves a 30-scaled-pixel strip above the list; the tab bar is added after this layout
		// and so is drawn above it.
		layout.setPadding(0, (int)(30 * GlobalState.sysScale), 0, 0);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout, layoutParams);
		
		tabBar = CategorySelector.create(context, new LinearLayout(context));
		tabBar.setNames(new int[]{R.string.cate_hot, R.string.cate_last});
		addView(tabBar.getContainer(), matchWidthParams);
		tabBar.setOnSelectListener(this);

		cellList = new CellContainerView(context);
		layout.addView(cellList,layoutParams);
	}
	
	public void update(){
		tabBar.setSelection(0);
	}

	public void refresh() {
		cellList.onVisible();
	}

	public void clean() {
		if(cellList != null)
			cellList.clean();
	}
	
	@Override
	public void onCategorySelected(CategorySelector sender, int index) {
		// Indices outside the two tabs are ignored, and counting is skipped while settings is
		// null.
		if( index>=0 && index< cateItems.length){
		    cellList.showCell(cateItems[index], false , false);
		    if(GlobalState.settings != null) {
		    	if(index == 0){
		    		GlobalState.settings.addCount((short) 614);
		    	}else{
		    		GlobalState.settings.addCount((short) 618);
		    	}
		    }
		}
	}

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
