/*
 * Base for grid adapters that list themes. The constructor takes the layout inflater and the
 * screen width from the hosting activity. Subclasses call one of the two layout methods to size
 * their cells before binding views. appendThemes replaces or extends a list the caller owns and
 * then refreshes the grid.
 */
package com.baidu.input.theme;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.input.layout.widget.asyncimgload.ImageLoader;
import com.baidu.input.pub.GlobalState;

import java.util.List;

/**
 * 与所有列表主题相关的界面列表数据适配的基类<br>
 */
public abstract class ThemeGridAdapter extends BaseAdapter {

    public View.OnClickListener itemClickListener;
    protected Context mContext;
    public LayoutInflater mInflater;
    /**
     * Static, so all instances share it and each constructor overwrites it with the width of its
     * own activity.
     */
    public static int screenWidth;
    protected int itemWidth = 0, itemHeight = 0;

    public ImageLoader getImageLoader() {
        return ThemeImageCache.getImageLoader(mContext);
    }

    public ThemeGridAdapter(Context context) {
        super();
        mContext = context;
        // The context must be an Activity, because it is cast to reach the inflater and the window
        // manager.
        mInflater = ((Activity) mContext).getLayoutInflater();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = (int) (dm.widthPixels);
    }

    /**
     * Example: appScale 1.5 gives a margin of 6. With screenWidth 1080 and 3 columns, 1074/3 =
     * 358, which exceeds 48, so the gap is 358/15 = 23. The width becomes ((358-23)/18)*18 = 324,
     * a multiple of 18, and the height is 259.
     */
    public void computeDenseLayout(int columnCount) {
        int margin = (int) (4 * GlobalState.appScale);
        int ww = screenWidth - margin;
        itemWidth = ww / columnCount;
        int interval_w = margin;
        if (itemWidth > margin * 8) {
            interval_w = itemWidth / 15;
        }
        itemWidth = ((itemWidth - interval_w) / 18) * 18;
        itemHeight = (int) (itemWidth * 0.8f);
    }

    /**
     * Same steps with a wider margin, a 1/18 gap and a much flatter cell. Example: scale 1.5 gives
     * a margin of 9, so 357 per column, a gap of 19, a width of 324 and a height of 90.
     */
    public void computeSparseLayout(int columnCount) {
        int margin = (int) (6 * GlobalState.appScale);
        int ww = screenWidth - margin;
        itemWidth = ww / columnCount;
        int interval_w = margin;
        if (itemWidth > margin * 8) {
            interval_w = itemWidth / 18;
        }
        itemWidth = ((itemWidth - interval_w) / 18) * 18;
        itemHeight = (int) (itemWidth * 0.28f);
    }

    public void release() {
    }

    /**
     * Clears <code>bothList</code> unless <code>appendMode</code> is set, then appends the items of
     * <code>appendingList</code> and refreshes the views.
     *
     * @return the new size of <code>bothList</code>
     */
    public int appendThemes(List<ThemeInfo> bothList,
            List<ThemeInfo> appendingList, boolean appendMode) {
        if (!appendMode) {
            bothList.clear();
        }
        // A null appendingList adds nothing, so appendMode false with null just empties bothList.
        for (int i = 0; appendingList != null && i < appendingList.size(); i++) {
            bothList.add(appendingList.get(i));
        }
        this.notifyDataSetChanged();
        return bothList.size();
    }
}
