/*
 * Applies BannerController's network results on this handler's thread. Message 0 carries the
 * parsed AdInfo list and message 1 signals failure. Both mark the controller as responded and let
 * the list view apply its result once its own data is ready.
 */
package com.baidu.input.layout.store.plugin;

import android.os.Handler;
import android.os.Message;

import com.baidu.AdInfo;

import java.util.List;

class BannerHandler extends Handler {
	final BannerController controller;
	
	BannerHandler(BannerController controller) {
		super();
		this.controller = controller;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			controller.responded = true;
            if (msg.obj != null) {
                List<AdInfo> list = (List<AdInfo>) msg.obj;
                // Only a non-empty list replaces the adapter and starts auto-scrolling; an empty
                // list leaves the banner unchanged.
                if (list != null && list.size() != 0) {
                    controller.adapter = new BannerPagerAdapter(controller, list);
                    controller.banner.setAdapter(controller.adapter,true);
                    controller.adapter.notifyDataSetChanged();
                    controller.startScroll();
                }
                // applyLoadResult runs only when the list view reports its own data ready, so the
                // combined result waits for both sources.
                if(controller.listener != null && controller.listener.isDataReady()) {
                    controller.listener.applyLoadResult();
                }
            }
            break;
		case 1 ://请求错误
        	controller.responded = true;
			if(controller.listener != null && controller.listener.isDataReady()) {
				controller.listener.applyLoadResult();
			}
			break;
		}
	}
}
