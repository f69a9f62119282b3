/*
 * Base for emoji grid adapters. The constructor reads the screen width from the hosting Activity's
 * display into a static field. computeLayout then turns that width and a column count into the
 * item size that subclasses use. Images come from the theme image cache.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.input.layout.widget.asyncimgload.ImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;

public abstract class BaseEmojiAdapter extends BaseAdapter {
    
    /**
     * Static, so every adapter shares it, and each new adapter overwrites it with the current
     * display width.
     */
    public static int screenWidth;
    
    protected Context mContext;
    
    public LayoutInflater mInflater;
    
    protected int itemWidth;
    
    protected int itemHeight;
    
    protected int columns;
    
    public View.OnClickListener clickListener;
    
    public BaseEmojiAdapter(Context context){
        mContext = context;
        // The context must be an Activity, because the cast here and below throws
        // ClassCastException for any other Context.
        mInflater = ((Activity) mContext).getLayoutInflater();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    
    public ImageLoader getImageLoader() {
        return ThemeImageCache.getImageLoader(mContext);
    }
    
    public void release(){
    }
    
    /**
     * Worked example with appScale 2 and a 1080 px width in 4 columns: margin = 8 and w = (1080 -
     * 8) / 4 = 268. Since 268 > 64, margin becomes 268 / 15 = 17. Then w = (251 / 18) * 18 = 234,
     * and itemHeight = 187.
     */
    public void computeLayout(int columns) {
        int margin = (int) (4 * GlobalState.appScale);
        int w = (screenWidth - margin) / columns;
        if(w > margin * 8){
            margin = w / 15;
        }
        // Rounds the width down to a multiple of 18 after taking off the margin.
        w = ((w - margin) / 18 ) * 18;
        itemWidth = w ;
        itemHeight = (int) (itemWidth * 0.8f);
        this.columns = columns;
    }

}
