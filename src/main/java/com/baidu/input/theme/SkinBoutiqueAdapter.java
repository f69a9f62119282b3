/*
 * Adapter behind the skin grid: it holds the ThemeInfo list that BoutiquePage appends page by page
 * and builds each cell with a reused ItemHolder. Each bound cell gets its position as view id and
 * the page as click listener, which is how BoutiquePage.onClick finds the tapped item. Ad items of
 * type 2 show only their image, while other items show a name plus applied and update icons from
 * their state, which updateStates re-reads. Binding also records impressions and counters.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤精品适配器
 */
public class SkinBoutiqueAdapter extends ThemeGridAdapter {
    private List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
    /**
     * Thumbnail loader for grid cells; its max size is set to the cell size before each load.
     */
    private AsyncImageLoader imageLoader;

    public SkinBoutiqueAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        itemClickListener = clickListener;
        imageLoader = ThemeImageCache.getThumbnailLoader().copy();
        imageLoader.setTags(new String[]{"SkinBoutiqueAdapter"});
    }

    public int getWidth() {
        return itemWidth;
    }

    public int getHeight() {
        return itemHeight;
    }

    public int addThemes(List<ThemeInfo> list, boolean isLoadMore) {
        return super.appendThemes(themes, list, isLoadMore);
    }

    /**
     * Re-reads each theme's state from its path, so the applied and update icons match the current
     * status on the next redraw.
     */
    public void updateStates() {
        // 刷新每个皮肤的状态
        for (int i = themes.size() - 1; i >= 0; --i) {
            ThemeInfo t = themes.get(i);
            t.state = ThemeInfo.readStatus(t.path);
        }
    }

    /**
     * Returns null for any position outside the list, which covers view ids in
     * BoutiquePage.onClick that match no item.
     */
    public final ThemeInfo getThemeAt(int position) {
        return (position >= 0 && position < themes.size()) ?
                themes.get(position) : null;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are read through getThemeAt instead; this always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.thm_store_item, null);
            holder = new ItemHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.skin_thumbnail);
            holder.appliedIcon = (ImageView) convertView.findViewById(R.id.skin_applied);
            holder.updateIcon = (ImageView) convertView.findViewById(R.id.theme_update);
            holder.nameView = (TextView) convertView.findViewById(R.id.skin_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The position doubles as the view id; BoutiquePage.onClick reads it back to find the
        // theme.
        convertView.setId(position);
        int spacing = (int) (10 * GlobalState.sysScale);
        int bottomSpacing = (int) (14 * GlobalState.sysScale);
        // Extra bottom padding goes on the last row, treating the grid as two columns: with 6
        // items positions 4 and 5 get it, with 5 items only position 4.
        if (themes.size() % 2 == 0) {
            if ((position == themes.size() - 1) || (position == themes.size() - 2)) {
                convertView.setPadding(0, spacing / 2, 0, bottomSpacing);
            } else {
                convertView.setPadding(0, spacing / 2, 0, spacing / 2);
            }
        } else {
            if (position == themes.size() - 1) {
                convertView.setPadding(0, spacing / 2, 0, bottomSpacing);
            } else {
                convertView.setPadding(0, spacing / 2, 0, spacing / 2);
            }
        }
        ThemeInfo theme = getThemeAt(position);
        String thumbnailUrl = null;
        if (theme != null) {
            convertView.setOnClickListener(itemClickListener);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.getLayoutParams().width = itemWidth;
            holder.thumbnail.getLayoutParams().height = itemHeight;
            imageLoader.setMaxSize(itemWidth, itemHeight);
            // Ad cells hide the name and both icons and record an ad impression each time they are
            // bound, not once per item.
            if (theme.itemType == 2) {
                // 设置广告图片, 并显示
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.appliedIcon.setVisibility(View.INVISIBLE);
                holder.updateIcon.setVisibility(View.INVISIBLE);
                thumbnailUrl = theme.adInfo.getImageUrl();

                UsageCache.getInstance().recordUsage(1, theme.adInfo.getZone(),
                        theme.adInfo.getPosId(), theme.adInfo.getAdId(), null);
            } else {
                if (theme != null && theme.itemType == 1) {
                    UsageCache.getInstance().recordUsage(1, theme.adZone, theme.adPos, 0, theme.token);
                }

                holder.nameView.setText(theme.name);
                thumbnailUrl = theme.thumbUrl;
                holder.nameView.setVisibility(View.VISIBLE);
                // The applied icon shows for every state other than 1 and 2; the update icon needs
                // state 4 and a non-zero global update flag.
                if (theme.state != 1 &&
                        theme.state != 2) {
                    holder.appliedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.appliedIcon.setVisibility(View.INVISIBLE);
                }
                if ((theme.state == 4)
                        && (GlobalState.updateFlag != 0)) {
                    holder.updateIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.updateIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Only even positions increment counter 50007, which is once per row when the grid has
            // two columns.
            if (position % 2 == 0) {
                HistoryCounter.getInstance().incrementById(50007, position);
            }
            getImageLoader().loadImage(thumbnailUrl, holder.thumbnail, imageLoader);
        }

        return convertView;
    }
}
