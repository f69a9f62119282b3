/*
 * Receives load outcomes and toast requests for a BoutiqueListView and writes them into the list's
 * package-visible fields. A data-ready or network-failed message only records the outcome. It is
 * applied at once only if the banner has already loaded; otherwise it stays stored until
 * applyLoadResult is called again.
 */
package com.baidu.input.layout.store.boutique;

import android.os.Handler;
import android.os.Message;

class BoutiqueHandler extends Handler {
	
	static final int MSG_DATA_READY = 0;
	static final int MSG_NETWORK_FAILED = 1;
	static final int NOTIFY = 2;
	final BoutiqueListView owner;
	
	BoutiqueHandler(BoutiqueListView container) {
		owner = container;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_DATA_READY:{
				owner.dataReady = true;
				owner.loadResult = MSG_DATA_READY;
				// arg1 is 1 when the server flagged the last page, as set in toUI.
				owner.lastPageFlag = msg.arg1;
				if (owner.bannerHeader.isDataLoaded()) {
					owner.applyLoadResult();
				}
				break;
			}
			case MSG_NETWORK_FAILED:{
				owner.dataReady = true;
				owner.loadResult = MSG_NETWORK_FAILED;
				if (owner.bannerHeader.isDataLoaded()) {
					owner.applyLoadResult();
				}
				break;
			}
			case NOTIFY:{
				// A NOTIFY message whose obj is not a String is dropped without a toast.
				if (msg.obj != null && msg.obj instanceof String) {
					String content = (String) msg.obj;
					owner.showToast(content);
				}
				break;
			}

			default:
				break;
		}
	}

}
