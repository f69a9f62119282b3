/*
 * Builds a fixed-height white banner view and requests banner data through PluginInfoLinkHandler,
 * which replies through toUI. toUI parses the reply into AdInfo items and posts them to
 * BannerHandler as message 0, or posts message 1 on any error. BannerHandler then builds the pager
 * adapter and notifies the list view. The responded and noBanners flags tell callers whether a
 * reply has arrived and whether it held any usable banners. After destroy, the handler is gone and
 * later replies post nothing.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.PopupWindow;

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

public class BannerController implements INetListener{
    /**
     * Set only after a reply parses, even if it holds no banners. Failed requests leave it false,
     * so loadBanners can retry; once it is true, loadBanners does nothing.
     */
    private AtomicBoolean dataLoaded = new AtomicBoolean(false);
    private PopupWindow popupWindow;
    Banner banner;
	PagerAdapterBase adapter;
	Context mContext;
	/**
	 * Set to true only by BannerHandler, for either message, and reset to false by each new
	 * request.
	 */
	boolean responded = false;
	private boolean noBanners = false;
	AsyncImageLoader imageLoadConfig;
	
	private Handler  handler = new BannerHandler(this);
	public PluginListView listener;
	
	public BannerController(Context mContext){
		this.mContext = mContext;
		banner = new Banner(this.mContext);
		// The height is 179.5 dp converted to pixels; at density 2.0 this is 359 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 179.5f, this.mContext.getResources().getDisplayMetrics()));
		banner.setLayoutParams(params);
		banner.setBackgroundColor(Color.WHITE);
		
		imageLoadConfig = ThemeImageCache.getThumbnailLoader().copy();
		imageLoadConfig.setTags(new String[]{"Banner"});
		// Images are capped at the screen width, with no height limit.
		imageLoadConfig.setMaxSize(GlobalState.screenW, Integer.MAX_VALUE);
	}
	
	
	public Banner getBanner(){
		return banner;
	}
	
	public PagerAdapterBase getAdapter(){
		return adapter;
	}
	
	/**
	 * Requests the banner data unless it has already been loaded.
	 */
	public void loadBanners() {
		if(!dataLoaded.get()){
			// Both flags are reset before a new request, so a failed earlier attempt does not leak
			// into the new result.
			responded = false;
			noBanners = false;
			
			new PluginInfoLinkHandler(this).connect();
		}
	}
	
	
	public void destroy(){
		if(banner != null){
			banner.destroy();
		}
		if(handler != null){
			// Passing null removes every pending message. Nulling the handler makes any reply that
			// arrives later skip posting.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public boolean isPopupShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	
	public void startScroll() {
		if (banner != null)
			banner.startScroll();
	}
	
	public void stopScroll() {
		if (banner != null)
			banner.stopScroll();
	}


	@Override
	public void toUI(int state, String[] args) {
		boolean isError = false;
        // A good reply has args[0] equal to "true" and args[1] holding the JSON array text.
        // Anything else, including null or short args, takes the error path.
        if (args!=null && args.length>1 && args[0].equals("true")) {
            try {
                JSONArray result = new JSONArray(args[1]);
                AdCache cache = AdCache.getInstance();
                List<AdInfo> list = new ArrayList<AdInfo>();
                if(result.length() == 0){//没banner
                	noBanners = true;
                }else{
	                for (int i = 0; i < result.length(); i++) {
	                    // createItem may return null for an entry; such entries are skipped. If
	                    // every entry is skipped, the result counts as no banners.
	                    AdInfo item = cache.createItem(result.optJSONObject(i));
	                    if (item != null)
	                        list.add(item);
	                }
	                if(list.size() == 0){//没有有效banner
	                	noBanners = true;
	                }
                }
                // Set before posting, so even an empty but valid reply stops further requests.
                dataLoaded.set(true);
                
				if (handler != null) {
					Message msg = handler.obtainMessage(0);
					// The list is posted even when it is empty, so the handler still marks the
					// controller as responded.
					msg.obj = list;
					handler.sendMessage(msg);
				}
            } catch (Exception e) {
            	// Any parse failure leaves dataLoaded false and is reported as message 1 below.
            	isError = true;
            	noBanners = true;
            }
        }else{
        	isError = true;
        	noBanners = true;
        }
        //错误
        if(isError){
	        if (handler != null) {
	        	handler.sendEmptyMessage(1);
			}
        }
	}
	
	public boolean isResponded(){
		return responded;
	}
	
	public boolean isBannerEmpty() {
		return noBanners;
	}
}
