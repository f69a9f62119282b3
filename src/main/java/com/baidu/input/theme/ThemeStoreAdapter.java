/*
 * Supplies grid cells from two separate lists: ThemeInfo entries in local mode and SortSkinInfo
 * ranking entries otherwise, with localMode choosing which list getCount and getView read. getView
 * reuses cells through ItemViewHolder, pads the final row, sizes the thumbnail to the base class's
 * itemWidth and itemHeight, loads the image through this adapter's loader and records display
 * statistics. Each cell's id is set to its position and all cells share one click listener, which
 * uses that id to look the item back up. Install states change only through refreshThemeStates,
 * after which callers must notify.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.HistoryCounter;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeStoreAdapter extends ThemeGridAdapter {

    private AsyncImageLoader imageLoader;
    private List<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
    private List<SortSkinInfo> storeItems = new ArrayList<SortSkinInfo>();
    private boolean localMode = false;
    //是否需要统计 是否需要点击和显示统计
    private boolean statEnabled = false;

    /**
     * 皮肤适配器构造函数。
     * 
     * @param context
     *            当前界面上下文。
     * @param listener
     *            皮肤适配器上的点击事件监听器。
     * @param local
     *            是否为本地模式。
     */
    public ThemeStoreAdapter(Context context, View.OnClickListener listener,
            boolean local) {
        super(context);
        this.itemClickListener = listener;
        this.localMode = local;
        // The adapter works on copy() of the shared thumbnail loader and tags it for itself;
        // getView sets its maximum size.
        imageLoader = ThemeImageCache.getThumbnailLoader().copy();
        String[] name = { "SkinRankAdapter" };
        imageLoader.setTags(name);
    }

    public boolean getLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
    }

    /**
     * 加入皮肤列表数据。
     * 
     * @param themes
     *            皮肤列表数据对象。
     * @param append
     *            是否在原有列表后追加。
     * @return 存储的皮肤个数。
     */
    public int addThemes(List<ThemeInfo> themes, boolean append) {
        // The base class's appendThemes does the storing and supplies the returned value.
        return super.appendThemes(themeInfos, themes, append);
    }

    /**
     * 加入皮肤排行榜数据。
     * 
     * @param themes
     *            皮肤排行榜数据对象。
     * @param append
     *            是否在原有列表后追加。
     * @return 存储的皮肤个数。
     */
    public int addStoreItems(List<SortSkinInfo> themes, boolean append) {
        // Without append the list is cleared first; a null list then adds nothing but the adapter
        // is still notified. E.g. 10 stored plus 5 appended returns 15.
        if (!append) {
            storeItems.clear();
        }
        for (int i = 0; themes != null && i < themes.size(); ++i) {
            storeItems.add(themes.get(i));
        }
        notifyDataSetChanged();
        return storeItems.size();
    }

    /**
     * 更新皮肤状态。
     */
    public void refreshThemeStates() {
        // Rereads each theme's installState from its path but does not notify; callers notify
        // themselves.
        for (int i = themeInfos.size() - 1; i >= 0; --i) {
            ThemeInfo theme = themeInfos.get(i);
            theme.installState = ThemeInfo.readStatus(theme.path);
        }
    }

    public final ThemeInfo getThemeInfo(int index) {
        // Out-of-range positions, e.g. -1 or size(), give null rather than throwing.
        return index >= 0 && index < themeInfos.size() ? themeInfos.get(index)
                : null;
    }

    public final SortSkinInfo getStoreItem(int index) {
        return index >= 0 && index < storeItems.size() ? storeItems.get(index)
                : null;
    }

    @Override
    public int getCount() {
        // localMode picks the list; OnlineThemeView builds this adapter with local true, so its
        // count is themeInfos.size().
        return localMode ? themeInfos.size() : storeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A recycled view without a holder tag is treated like no view and inflated fresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.thm_store_item, null);
            holder.thumbnailView = (ImageView) convertView
                    .findViewById(R.id.skin_thumbnail);
            holder.appliedView = (ImageView) convertView
                    .findViewById(R.id.skin_applied);
            holder.updateView = (ImageView) convertView
                    .findViewById(R.id.theme_update);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.skin_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Scaled paddings, e.g. at sysScale 2 pad is 20 and padEx 28, so cells get 10 above and 10
        // below, or 28 below on the final row.
        int pad = (int) (10 * GlobalState.sysScale);
        int padEx = (int) (14 * GlobalState.sysScale);
        
        //本地模式
        if (localMode) {
            //当总数为偶数时要注意，最后两个行列都可以只拥有padEx的padding
            if (themeInfos.size() % 2 == 0) {
                if (position == themeInfos.size() - 1
                        || position == themeInfos.size() - 2) {
                    convertView.setPadding(0, pad / 2, 0, padEx);
                } else {
                    convertView.setPadding(0, pad / 2, 0, pad / 2);
                }
            } else {
                if (position != themeInfos.size() - 1) {
                    convertView.setPadding(0, pad / 2, 0, pad / 2);
                } else {
                    convertView.setPadding(0, pad / 2, 0, padEx);
                }
            }
        } else {
            // Store mode pads only the last item.
            if (position == storeItems.size() - 1) {
                convertView.setPadding(0, pad / 2, 0, padEx);
            } else {
                convertView.setPadding(0, pad / 2, 0, pad / 2);
            }
        }

        // The position becomes the view id so the click listener can fetch the item with
        // getThemeInfo.
        convertView.setId(position);

        // Thumbnail layout size and the loader's maximum size both follow the base class's
        // itemWidth and itemHeight.
        holder.thumbnailView.getLayoutParams().width = itemWidth;
        holder.thumbnailView.getLayoutParams().height = itemHeight;
        imageLoader.setMaxSize(itemWidth, itemHeight);
        if (localMode) {
            ThemeInfo theme = getThemeInfo(position);
            String url = null;
            if (theme != null) {
                // itemType 2 is an ad: name and badges are hidden, its image comes from adInfo,
                // and a display is recorded each time the cell is bound.
                if (theme.itemType == 2) {
                    holder.nameView.setVisibility(View.INVISIBLE);
                    holder.appliedView.setVisibility(View.INVISIBLE);
                    holder.updateView.setVisibility(View.INVISIBLE);
                    // 皮肤中心广告
                    url = theme.adInfo.getImageUrl();
                    // 显示时统计
                    com.baidu.UsageCache.getInstance().recordUsage(
                            1, theme.adZone, theme.adPos,
                            theme.adId, null);
                } else {
                    // The applied marker is hidden for installState 1 or 2 and shown for every
                    // other state.
                    if (theme.installState == 1
                            || theme.installState == 2) {
                        holder.appliedView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.appliedView.setVisibility(View.VISIBLE);
                    }
                    // The update badge needs installState 4 and a non-zero GlobalState.updateFlag.
                    if (theme.installState == 4
                            && GlobalState.updateFlag != 0) {
                        holder.updateView.setVisibility(View.VISIBLE);
                    } else {
                        holder.updateView.setVisibility(View.INVISIBLE);
                    }
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(theme.name);
                    url = theme.thumbUrl;
                    if(theme.itemType == 1) {
                        //广告位
                        com.baidu.UsageCache.getInstance().recordUsage(
                                1, theme.adZone, theme.adPos,
                                theme.adId, theme.token);
                    }
                }

                getImageLoader().loadImage(url, holder.thumbnailView, imageLoader);

                // 显示计数
                if (statEnabled && position % 2 == 0) {
                    //图标出现时统计 
                    HistoryCounter.getInstance().incrementById(50005, position);
                }
            }
        } else {
            // Store cells show neither name nor applied marker.
            holder.appliedView.setVisibility(View.GONE);
            holder.updateView.setVisibility(View.INVISIBLE);
            String url = null;
            SortSkinInfo theme = getStoreItem(position);
            holder.nameView.setVisibility(View.GONE);

            // An ad without adInfo loads a null url.
            if (theme.itemType == 2) {
                // 皮肤中心广告
                url = theme.adInfo != null ? theme.adInfo.getImageUrl() : null;
            } else {
                url = theme.picUrl;
            }

            getImageLoader().loadImage(url, holder.thumbnailView, imageLoader);

            // 显示计数
            HistoryCounter.getInstance().incrementById(50015, position);

            // itemType 1 records its display with cateId, itemType 2 with no extra value.
            if (theme.itemType == 1) {
                com.baidu.UsageCache.getInstance().recordUsage(
                        1, theme.adZone, theme.adPos,
                        theme.adId, theme.cateId);
            } else if (theme.itemType == 2) {
                com.baidu.UsageCache.getInstance().recordUsage(
                        1, theme.adZone, theme.adPos,
                        theme.adId, null);
            }
        }
        convertView.setOnClickListener(itemClickListener);

        return convertView;
    }
}
