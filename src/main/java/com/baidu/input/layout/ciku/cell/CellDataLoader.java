/*
 * Pages through a category's list by appending "&page=N" to category.url. loadNext requests the
 * page after pageIndex, and toUI receives the reply and posts a ParseTask to mHandler.
 * notifyListeners hands pageData's items to every registered CellDataListener.
 */
package com.baidu.input.layout.ciku.cell;

import android.os.Handler;

import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于接收某个列表的数据加载状态。
 */
public class CellDataLoader implements INetListener{
	CellJsonParser pageData;
	int pageIndex = 0;
	boolean lastPage = false;
	/**
	 * Bound to the looper of the thread that builds the loader, so the posted parse work runs
	 * there and not on the thread calling toUI.
	 */
	private Handler mHandler = new Handler();
	boolean refreshing = false;
	private TextResponseHandler connection;
	private List<CellDataListener> listeners = new ArrayList<CellDataListener>();
	CellItem category;
	
	public CellDataLoader(CellItem item) {
		this.category = item;
	}
	
	public void addListener(CellDataListener listener){
		this.listeners.add(listener);
	}
	
	public void removeListener(CellDataListener listener){
		this.listeners.remove(listener);
	}

	/**
	 * 通知监听器更新数据
	 */
	public void notifyListeners(){
		for(CellDataListener listener : listeners){
			// Listeners receive refreshing as their first argument; CellStoreView treats that
			// argument as its success flag.
			listener.onDataLoaded(refreshing, this.pageData.cellItems, this.pageData.categoryItems,
					category);
		}
	}

	/**
	 * 载入下一页数据
	 */
	public void loadNext(){
	    requestPage(pageIndex + 1);
		}

	private void requestPage(int page){
		if(lastPage){
			refreshing = false;
			notifyListeners(); 
		}else if(connection == null){
			String url = category.url + "&page=" + String.valueOf(page);
			connection = new TextResponseHandler(this, (byte) 70, url);
			connection.connect();
		}
	}
	
	@Override
	public void toUI(int command, String[] buf) {
		// Cleared before posting, so the next loadNext can start a new request.
		connection = null;
		mHandler.post(new ParseTask(this, buf));
	}

	/**
	 * 获取当前数据的索引
	 * @return 数据索引
	 */
	public int getIndex() {
		return pageIndex;
	}

	/**
	 * 设置当前的索引
	 * @param index 索引
	 */
	public void setIndex(int index) {
		this.pageIndex = index;
		
	}

	/**
	 * 获取当前是否为最后一页
	 * @return 是否为最后一页
	 */
	public boolean isLastPage() {
		return lastPage;
	}
	
}
