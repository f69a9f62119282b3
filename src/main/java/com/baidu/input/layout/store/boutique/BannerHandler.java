/*
 * Applies the banner's network results on the looper of the thread that created it. Message 0
 * carries the parsed ad list, and message 1 signals a failed or unreadable reply. Both mark the
 * presenter's data as loaded, then let the popup list apply its result once it reports ready.
 */
package com.baidu.input.layout.store.boutique;

import android.os.Handler;
import android.os.Message;

import com.baidu.AdInfo;

import java.util.List;

class BannerHandler extends Handler {
  
  final BannerPresenter presenter;

  BannerHandler(BannerPresenter p) {
    super();
    presenter = p;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0: {
      presenter.dataLoaded = true;
      if (msg.obj != null) {
        List<AdInfo> list = (List<AdInfo>)msg.obj;
        // An empty list leaves the previous adapter and scrolling untouched; only a non-empty list
        // installs a fresh adapter and starts auto-scroll.
        if (list != null && list.size() != 0) {
          presenter.adapter = new BannerAdapter(presenter, list);
          presenter.banner.setAdapter(presenter.adapter, true);
          presenter.adapter.notifyDataSetChanged();
          presenter.startScroll();
        }
        
        if (presenter.popupListener != null && presenter.popupListener.isDataReady()) {
          presenter.popupListener.applyLoadResult();
        }
      }
      break;
    }
    case 1: {
      presenter.dataLoaded = true;
      if (presenter.popupListener != null && presenter.popupListener.isDataReady()) {
        presenter.popupListener.applyLoadResult();
      }
      break;
    }
    }
  }

}
