/*
 * Builds the list panel shown under CandidateManagePage: a ListView over items, a bottom
 * more-tools button and, when there is no data, an empty-state view. Each DragCallback call is
 * forwarded to one data source picked at construction, either the checked-tool source or the
 * plugin source. Both sources write items and popupWindow directly. Check changes flow from touch
 * events: dispatchTouchEvent records whether the gesture has ended, and onTouch then forwards the
 * tagged row position and checkbox state to the data source.
 */
package com.baidu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.input.layout.widget.ErrorHintView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;

/**
 * 插件管理页面
 */
public class PluginListPanel extends RelativeLayout implements View.OnTouchListener, DragCallback {
	
	private final LayoutPage owner;
	
	private CandidateManageAdapter adapter;
	private GridPageAdapter<DownloadItem> listAdapter;
	private ListView listView;
	
	ArrayList<DownloadItem> items;
	private final DragCallback dataSource;
	
	/** 更多工具*/
	private Button moreButton;
	
	/** 空页面*/
	private ErrorHintView errorView;

	/** 插件管理器 */
	private final DragCallback simpleDataSource = new PluginDataSource(this);
	
	/** 快捷工具栏 */
	private final DragCallback checkedDataSource = new CheckedToolDataSource(this);
	
	/**
	 * 创建使用自定义栏数据源的列表
	 * @param owner 所在页面
	 * @return 列表组件
	 */
	public static PluginListPanel createSortPanel(LayoutPage owner) {
		return new PluginListPanel(owner, true);
	}
	
	public static PluginListPanel createToolPanel(LayoutPage owner) {
		return new PluginListPanel(owner, false);
	}
	
	private PluginListPanel(LayoutPage owner, boolean useCheckedDataSource) {
		super(owner.getActivity());
		this.owner = owner;
		// Both source fields are initialised before this body runs, so either can be picked here.
		dataSource = useCheckedDataSource ? checkedDataSource : simpleDataSource;
		
		// Must come before the adapters, because loadData creates items, which is then handed to
		// GridPageAdapter.
		loadData();
		
		adapter = new CandidateManageAdapter(getContext(), this, useCheckedDataSource);
		adapter.setSelectedIndex(5);
		listAdapter = new GridPageAdapter<DownloadItem>(getContext(), adapter, items);
		listView = new ListView(getContext());
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(listAdapter);
		listView.setAnimationCacheEnabled(false);
		listView.setBackgroundColor(0xfff7f7f7);
		listView.setCacheColorHint(0xffebebed);
		listView.setDividerHeight(0);
		if (!useCheckedDataSource) {
			// Bottom padding of 66 scaled px equals the button's 42 height plus its two 12
			// margins, so the last row can scroll clear of the button.
			listView.setPadding(0, 0, 0, (int) (66 * GlobalState.sysScale));
		}
		addView(listView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		moreButton = new Button(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (282 * GlobalState.sysScale), (int) (42 * GlobalState.sysScale));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, (int) (12 * GlobalState.sysScale), 0, (int) (12 * GlobalState.sysScale));
		addView(moreButton, lp);
		moreButton.setTextColor(getResources().getColorStateList(R.color.thm_store_footer_color));
		moreButton.setBackgroundResource(R.drawable.thm_store_footer_bkg);
		moreButton.setText(R.string.front_customtool_more_tools);
		OnClickListener listener = new MoreToolsClickListener(this);
		moreButton.setOnClickListener(listener);
		
		// Only the plugin source can count as empty; the checked-tool source always counts as
		// having data.
		boolean noData = useCheckedDataSource ? false : items == null || items.size() == 0;
		// The more button shows only for the plugin source with at least one item; when empty, the
		// error view carries the same listener instead.
		if (!useCheckedDataSource && !noData) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
		if (noData) {
			if (errorView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				errorView = (ErrorHintView)inflater.inflate(R.layout.error_view, null);
				errorView.init(false, R.drawable.plugin_get, 
						getContext().getString(R.string.plugin_define_no_install), 
						getContext().getString(R.string.plugin_define_more), listener);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(errorView, params);
			}
			errorView.setVisibility(View.VISIBLE);
		}
		setGravity(Gravity.TOP);
		setOnTouchListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The checked-tool source uses this to show its tip the first time and to sync the confirm
		// button.
		reset();
	}
	
	private boolean touchEnded = false;
	private boolean touchEnabled = true;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchEnded = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Marks the gesture as finished, so onTouch acts only on release.
			touchEnded = true;
			break;
		}
		
		return touchEnabled ? super.dispatchTouchEvent(event) : true;
	}
	
	PopupWindow popupWindow;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// 如果之前有显示提示，点列表任一项，隐藏
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		
		if (!touchEnded || !(v instanceof CheckBox)) {
			// 未停止操作或不是CheckBox按钮，不处理
			return false;
		}
		CheckBox cb = (CheckBox)v;
		// The view's tag is used as the row index into items.
		if (isMovable((Integer)v.getTag())) {
			setSelected((Integer) v.getTag(), cb.isChecked());
		} else {
			// A row that is not movable has its box flipped back, undoing the toggle.
			cb.setChecked(!cb.isChecked());
		}
		// Returning false lets the checkbox handle the event as usual.
		return false;
	}

	final void updateOwnerButton(boolean enabled) {
		// Only a CandidateManagePage owner has a confirm button to update; other owners are
		// ignored.
		if (owner instanceof CandidateManagePage) {
			((CandidateManagePage) owner).setConfirmEnabled(enabled);
		}
	}
	
	@Override
	public void loadData() {
		dataSource.loadData();
	}
	
	@Override
	public void setSelected(int selectedIndex, boolean isChecked) {
		dataSource.setSelected(selectedIndex, isChecked);
	}

	@Override
	public void reset() {
		dataSource.reset();
	}

	@Override
	public boolean isMovable(int position) {
		return dataSource.isMovable(position);
	}
	
	@Override
	public void onRelease() {
		dataSource.onRelease();
	}

}
