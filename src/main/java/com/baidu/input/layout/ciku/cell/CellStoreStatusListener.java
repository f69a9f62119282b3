/*
 * Footer and bottom-load callbacks for a CellStoreView. onOpen checks connectivity first. When
 * offline on the first page, it replaces the list with the state view, with the owner as retry
 * listener. When offline on a later page, it marks the list as failed. When online, it asks the
 * owner's loader for the next page. The other callbacks only set the footer status.
 */
package com.baidu.input.layout.ciku.cell;

import android.view.View;

import com.baidu.input.layout.widget.GalleryListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

class CellStoreStatusListener implements GalleryListener{
    final CellStoreView owner;
	CellStoreStatusListener(CellStoreView ownerView){
	     owner = ownerView;
	}
	@Override
	public void onOpen() {
		owner.listView.setHasError(false);
		owner.footerView.setStatus(2);
		NetworkUtil.changeAP(owner.pullRefreshList.getContext());
		NetworkUtil.isOnline(owner.pullRefreshList.getContext());
		if(GlobalState.netStat <= 0) {
			if(owner.firstPage) {
				if(owner.stateView!=null){
					owner.errHint.setVisibility(View.GONE);
					owner.pullRefreshList.setVisibility(View.GONE);
					owner.stateView.setState((byte) 2);
					owner.stateView.setRetryListener(owner);
				}
			} else {
				owner.listView.setHasError(true);
				owner.listView.loadComplete();
			}	
		} else {
			owner.dataLoader.loadNext();
		}
	}
	@Override
	public void onClose() {
		owner.footerView.setStatus(3);
	}
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		owner.footerView.setStatus(isVisible? 1 : 0);
	}
}
