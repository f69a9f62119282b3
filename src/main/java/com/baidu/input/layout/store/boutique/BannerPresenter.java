/*
 * Owns the store page's banner view and drives a load of its ads that succeeds once. loadBanners
 * starts a network request, and toUI parses the JSON reply into ad entries. A BannerHandler
 * receives those entries, installs a BannerAdapter and starts scrolling. Results reach the view
 * only through the handler. destroy drops pending messages and nulls the handler, so replies that
 * arrive later are discarded. The loaded, dataLoaded and bannerEmpty flags record the outcome for
 * the popup list to query.
 */
package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.baidu.input.layout.store.plugin.DismissPopListener;
import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.input.layout.widget.Banner;
import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerPresenter implements DismissPopListener, INetListener {

  Context mContext;
  
  Banner banner;
  PagerAdapterBase adapter;

  AsyncImageLoader imageLoader;
  /**
   * 记录是否加载过
   */
  private AtomicBoolean loaded = new AtomicBoolean(false);
  /**
   * Set true for an empty array, when every item fails to convert, on a parse error, or when the
   * reply is not marked "true".
   */
  private boolean bannerEmpty = false;

  /**
   * Set false when a load starts and back to true by the handler on success or failure, so it
   * tells whether the latest request has finished.
   */
  boolean dataLoaded = false;

  /**
   * Built with the no-argument Handler constructor, so messages run on the looper of the thread
   * that constructs the presenter.
   */
  private Handler handler = new BannerHandler(this);

  public BoutiqueListView popupListener;
  private PopupWindow popupWindow;

  public BannerPresenter(Context context) {
    mContext = context;
    
    banner = new Banner(mContext);
    // 179.5 dp converted to pixels for the current density; at density 2.0 that is 359 px.
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 179.5f,
        context.getResources().getDisplayMetrics());
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    banner.setLayoutParams(params);
    banner.setBackgroundColor(Color.WHITE);

    imageLoader = ThemeImageCache.getThumbnailLoader().copy();
    imageLoader.setTags(new String[] { "Banner" });
    // Caps decoded banner images at the screen width, with no height limit.
    imageLoader.setMaxSize(GlobalState.screenW, Integer.MAX_VALUE);
  }

  public Banner getBanner() {
    return banner;
  }
  
  public PagerAdapterBase getAdapter() {
    return adapter;
  }
  
  public void loadBanners() {
    // Only a parsed reply sets loaded, so after a failed or unmarked reply a later call retries
    // the request.
    if (loaded.get()) {
      return;
    }
    dataLoaded = false;
    BoutiqueNetRequest req = new BoutiqueNetRequest(this);
    req.connect();
  }

  public void destroy() {
    if (banner != null) {
      banner.destroy();
    }
    if (handler != null) {
      // Removing messages and then nulling the field means toUI and sendRefreshMessage, which copy
      // the field into a local before checking it, stop posting after destroy.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }
  
  public boolean isPopupShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }
  
  public void dismissPopup() {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }
  
  public void startScroll() {
    if (banner != null) {
      banner.startScroll();
    }
  }
  
  public void stopScroll() {
    if (banner != null) {
      banner.stopScroll();
    }
  }

  @Override
  public void toUI(int netCode, String[] data) {
    boolean pluginBannerError = false;

    // Expects data[0] to be the string "true" and data[1] a JSON array of ad objects, the shape
    // BoutiqueNetRequest produces.
    if (data != null && data.length > 1 && data[0].equals("true")) {
      try {
        JSONArray array = new JSONArray(data[1]);
        AdCache cache = AdCache.getInstance();
        List<AdInfo> list = new ArrayList<AdInfo>();
  
        if (array.length() == 0) {
          bannerEmpty = true;
        } else {
          for (int i = 0; i < array.length(); i++) {
            JSONObject joItem = array.optJSONObject(i);
            // Entries for which the cache returns null are skipped, so the list can end up shorter
            // than the array or empty.
            AdInfo info = cache.createItem(joItem);
            if (info != null) {
              list.add(info);
            }
          }
  
          if (list.size() == 0) {
            bannerEmpty = true;
          } else {
            bannerEmpty = false;
          }
        }
        // Set even for an empty result, so an empty banner is not fetched again.
        loaded.set(true);
  
        Handler h = handler;
        if (h != null) {
          Message msg = h.obtainMessage(0);
          // The list is sent even when empty; the handler decides whether to install an adapter.
          msg.obj = list;
          h.sendMessage(msg);
        }
      } catch (Exception e) {
        // Any parse failure is reported as message 1, the same as a missing or unmarked reply.
        bannerEmpty = true;
        pluginBannerError = true;
      }

    } else {
      bannerEmpty = true;
      pluginBannerError = true;
    }
    
    if (pluginBannerError) {
      Handler h = handler;
      if (h != null) {
        h.sendEmptyMessage(1);
      }
    }
  }

  @Override
  public void onDismissPop() {
    if (popupListener != null) {
      popupListener.onDismissPop();
    }
  }
  
  public void sendRefreshMessage() {
    Handler h = handler;
    if (h != null) {
      h.sendEmptyMessage(2);
    }
  }

  public boolean isDataLoaded() {
    return dataLoaded;
  }
  
  public boolean isBannerEmpty() {
    return bannerEmpty;
  }

}
