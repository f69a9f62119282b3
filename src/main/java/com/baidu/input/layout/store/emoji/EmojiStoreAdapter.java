/*
 * Grid adapter for the emoji store: it keeps the package list, recycles cells through
 * SkinViewHolder tags, pads each cell by its grid position, and binds the cell as a downloadable
 * package or as an ad. addItems appends or replaces and notifies the grid; clearItems empties it.
 * Thumbnails load with loader settings tagged with this adapter's name and sized to the cell. Each
 * bound package gets the cell's button as boundView. While a download task exists, the package
 * also gets one EmojiDownloadCallback kept in its tag and retargeted on later binds.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public class EmojiStoreAdapter extends BaseEmojiAdapter {

    /**
     * Loader settings for this adapter's thumbnails, taken from the shared thumbnail loader and
     * tagged with the adapter name.
     */
    private AsyncImageLoader imageLoader;
    /**
     * Position bound most recently. A usage entry is skipped when the same position is bound twice
     * in a row, so repeated getView calls for one cell record once.
     */
    private int lastClickedPosition = -1;
    private ArrayList<ZipEmojiPkg> items =
            new ArrayList<ZipEmojiPkg>();

    public EmojiStoreAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        imageLoader = ThemeImageCache.getThumbnailLoader().copy();
        imageLoader.setTags(new String[]{"EmojiStoreAdapter"});
    }

    public int getWidth() {
        return itemWidth;
    }

    public int getHeight() {
        return itemHeight;
    }

    /**
     * With addTo false the list is replaced, otherwise extended; a null array and null entries are
     * skipped. Returns the new count: with 3 kept and 2 non-null of 3 given, it returns 5.
     */
    public int addItems(ZipEmojiPkg[] pkgs, boolean addTo){
        if (!addTo) items.clear();
        for (int i = 0; pkgs != null && i < pkgs.length; i ++) {
            if (pkgs[i] != null) items.add(pkgs[i]);
        }
        notifyDataSetChanged();
        return items.size();
    }

    public ArrayList<ZipEmojiPkg> getItems() { return items; }

    /**
     * Refreshes each package's status from last to first; nothing is removed from the list.
     */
    public void releaseAll(){
        for (int i = items.size() - 1; i >= 0; i --) {
            ZipEmojiPkg item = items.get(i);
            if (item != null) item.refreshStatus();
        }
    }

    /**
     * An out-of-range position gives null, and getView then leaves the cell unbound apart from
     * padding and id.
     */
    final public ZipEmojiPkg getItemAt(int position) {
        return (position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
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
        SkinViewHolder holder;

        // A recycled view without a tag is inflated anew, because the holder lives only in the
        // tag.
        if (convertView == null || (convertView != null && convertView.getTag() == null)) {
            convertView = mInflater.inflate(R.layout.emoji_store_item, null);

            holder = new SkinViewHolder();

            holder.thumbnailView = (ImageView) convertView
                    .findViewById(R.id.skin_thumbnail);   // 缩略图
            holder.appliedView = (ImageView) convertView
                    .findViewById(R.id.skin_applied);     // 应用标识
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.skin_name);        // 名称
            holder.downloadButton = (DownloadButton) convertView
                    .findViewById(R.id.skin_down);        // 下载按钮
            convertView.setTag(holder);
        } else {
            holder = (SkinViewHolder) convertView.getTag();
        }

        // The cell's id is set to its adapter position on every bind.
        convertView.setId(position);

        // Paddings scale with sysScale; at 2.0 they are 16, 20 and 28 px, and rowSpacing / 2 gives
        // 10 px.
        int sidePadding = (int)(8.0F * GlobalState.sysScale);
        int rowSpacing = (int)(10.0F * GlobalState.sysScale);
        int lastRowBottom = (int)(14.0F * GlobalState.sysScale);
        // The last row gets the larger bottom padding: with an even count the last two positions,
        // with an odd count only the last. With 5 items only position 4 gets it; with 6, positions
        // 4 and 5.
        if (items.size() % 2 == 0) {
            if (position == items.size() - 1 || position == items.size() - 2) {
                convertView.setPadding(0, rowSpacing / 2, 0, lastRowBottom);
            } else {
                convertView.setPadding(0, rowSpacing / 2, 0, rowSpacing / 2);
            }
        } else {
            if (position == items.size() - 1) {
                convertView.setPadding(0, rowSpacing / 2, 0, lastRowBottom);
            } else {
                convertView.setPadding(0, rowSpacing / 2, 0, rowSpacing / 2);
            }
        }
        // The first column gets left padding and the last column right padding; other columns keep
        // the zero sides set above. With columns equal to 1, the first test always wins.
        if (position % columns == 0) {
            convertView.setPadding(sidePadding, convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
        } else if (position % columns == columns - 1) {
            convertView.setPadding(0, convertView.getPaddingTop(), sidePadding, convertView.getPaddingBottom());
        }

        ZipEmojiPkg item = getItemAt(position);

        if (item != null) {
            if (item.pkgType == 0 || item.pkgType == 1) {
                // 下载状态
                if (lastClickedPosition != position && item.pkgType == 1) {
                    UsageCache.getInstance().recordUsage(1, item.pkgOrder, item.pkgFlag, item.pkgStatus, item.uid);
                }

                holder.downloadButton.setOnClickListener(clickListener);
                holder.downloadButton.setTag(item);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(mContext.getString(R.string.bt_download), mContext.getString(R.string.skin_downloaded));
                // The button becomes the package's boundView, which the download callback below
                // targets.
                item.boundView = holder.downloadButton;
                DownloadController task = item.getDownloadTask();

                // The first bind with a live task creates an EmojiDownloadCallback, registers it
                // and keeps it in item.tag. Later binds only retarget it to the current item and
                // button, so each task gets one listener from here.
                if (task != null) {
                    if (item.tag == null) {
                        item.tag = new EmojiDownloadCallback(item.boundView, item);
                        task.addListener((EmojiDownloadCallback)item.tag);
                    } else {
                        ((EmojiDownloadCallback)item.tag).item = item;
                        ((EmojiDownloadCallback)item.tag).target = item.boundView;
                    }
                    holder.downloadButton.setState(2);
                } else {
                    item.refreshStatus();
                    // Without a task, status 3 gives state 1. Status 4 shows the update label and
                    // other statuses the download label, both in state 0.
                    if (item.status != 3) {
                        if (item.status == 4) {
                            holder.downloadButton.setText(R.string.sym_store_update, R.string.skin_downloaded);
                        } else {
                            holder.downloadButton.setText(R.string.bt_download, R.string.skin_downloaded);
                        }
                        holder.downloadButton.setState(0);
                    } else {
                        holder.downloadButton.setState(1);
                    }
                }
                convertView.setOnClickListener(clickListener);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.nameView.setText(item.name);
                holder.nameView.setVisibility(View.VISIBLE);
                // The thumbnail's size and the loader's size limit both come from itemWidth and
                // itemHeight.
                holder.thumbnailView.getLayoutParams().width = itemWidth;
                holder.thumbnailView.getLayoutParams().height = itemHeight;
                imageLoader.setMaxSize(itemWidth, itemHeight);
                getImageLoader().loadImage(item.thumbnailPath, holder.thumbnailView, imageLoader);
            } else {
                // 广告状态
                if (lastClickedPosition != position && item.adInfo != null) {
                    UsageCache.getInstance().recordUsage(1, item.adInfo.getZone(), item.adInfo.getPosId(), item.adInfo.getAdId(), null);
                }
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                holder.thumbnailView.getLayoutParams().width = itemWidth;
                holder.thumbnailView.getLayoutParams().height = itemHeight;
                holder.downloadButton.setVisibility(View.GONE);
                // A new AdClickListener per bind runs the ad action on a cell click, since the
                // button is hidden for ads.
                convertView.setOnClickListener(new AdClickListener(this, item));
                getImageLoader().loadImage(item.thumbnailPath, holder.thumbnailView, imageLoader);
            }
            lastClickedPosition = position;
            // Every non-null bind is counted under id 50000 with its position.
            HistoryCounter.getInstance().incrementById(50000, position);
        }
        return convertView;
    }

}
