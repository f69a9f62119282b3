/*
 * Builds and binds list rows for emoji packages on top of a retrying image loader. createItemView
 * inflates a row and stores an ImageSlot as its tag; the slot holds the thumbnail, the progress
 * bar and five extra views. bindItem reads that slot back and fills the row as a downloadable
 * package (pkgType 0 or 1) or as an ad (any other type), then queues the thumbnail load. Each bind
 * moves the item's boundView to the row's button and clears it from the item that row showed
 * before. toUI passes a successful message-34 result to the callback if one is set.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.DownloadItem;
import com.baidu.ImageSlot;
import com.baidu.LocalEmojiItem;
import com.baidu.RetryImageLoader;
import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input_letv.R;

public class EmojiItemAdapter extends RetryImageLoader {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void selectItem(int position) {

    }

    @Override
    public void deselectItem(int position) {

    }

    /**
     * Receives the result string from toUI; while it is null, results are dropped.
     */
    private ResultCallback callback;
    /**
     * Shared click handler for package rows' thumbnail and button; ad rows get an
     * AdItemClickListener instead.
     */
    private View.OnClickListener clickListener;

    /**
     * Mark drawables indexed by ZipEmojiPkg.mark; index 0 holds 0 rather than a drawable id.
     */
    private static final int[] markResIds = {0, R.drawable.emoji_mark_recom,
            R.drawable.emoji_mark_hot, R.drawable.emoji_mark_new};

    protected EmojiItemAdapter(Context context, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    public int getItemType() {
        // Converts 134 dp to pixels with the screen metrics; at density 2.0 this returns 268.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 134.0F, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View createItemView() {
        RelativeLayout view = (RelativeLayout) mInflater
                .inflate(R.layout.emoji_item, null);
        // The slot becomes the row's tag and carries every view bindItem needs, so bindItem
        // reaches them by index rather than by id lookup.
        ImageSlot slot = new ImageSlot(this);
        slot.image = (ImageView) view.findViewById(R.id.thumb); // 缩略图
        slot.image.setScaleType(ImageView.ScaleType.FIT_XY);
        slot.progressBar = (ProgressBar) view.findViewById(R.id.progress); // 下载进度
        // bindItem casts by these indices: 0 is the DownloadButton, 1 to 3 are TextViews and 4 is
        // an ImageView, so the order must stay fixed.
        slot.extraViews = new View[5];
        slot.extraViews[0] = view.findViewById(R.id.button); // 下载按钮
        slot.extraViews[1] = view.findViewById(R.id.name); // 名称
        slot.extraViews[2] = view.findViewById(R.id.size); // 文件大小
        slot.extraViews[3] = view.findViewById(R.id.downloads); // 下载次数
        slot.extraViews[4] = view.findViewById(R.id.mark); // Mark

        view.setTag(slot);
        return view;
    }

    @Override
    public void bindItem(View convertView, DownloadItem item) {
        // The cast assumes every item passed here is a ZipEmojiPkg.
        ZipEmojiPkg zipEmojiPkg = (ZipEmojiPkg) item;
        // Types 0 and 1 are bound as downloadable packages; any other type is bound as an ad.
        if (zipEmojiPkg.pkgType == 0 || zipEmojiPkg.pkgType == 1) {
            // 下载状态
            if (zipEmojiPkg != null && zipEmojiPkg.pkgType == 1) {
                // Only type-1 packages record a usage entry, keyed by order, flag, status and uid.
                UsageCache.getInstance().recordUsage(1, zipEmojiPkg.pkgOrder,
                        zipEmojiPkg.pkgFlag, zipEmojiPkg.pkgStatus,
                        zipEmojiPkg.uid);
            }
            ImageSlot slot = (ImageSlot) convertView.getTag();
            // The slot is pointed at the new item and the bitmap is blanked, so a recycled row
            // doesn't show the previous item's thumbnail before the new load finishes.
            slot.task = (LocalEmojiItem) item;
            slot.image.setImageBitmap(null);
            slot.image.setOnClickListener(clickListener);
            slot.image.setTag(item);
            // Ad binding hides these four views, so a recycled row must show them again.
            slot.extraViews[1].setVisibility(View.VISIBLE);
            slot.extraViews[2].setVisibility(View.VISIBLE);
            slot.extraViews[3].setVisibility(View.VISIBLE);
            slot.extraViews[4].setVisibility(View.VISIBLE);
            // The count under id 50000 is taken only when the name view carries a tag, and that
            // tag is parsed as an int.
            if (slot.extraViews[1].getTag() != null) {
                HistoryCounter.getInstance().incrementById(50000, Integer.parseInt(slot.extraViews[1].getTag().toString()));
            }

            DownloadButton downloadButton = (DownloadButton) slot.extraViews[0];
            downloadButton.setText(mContext.getString(R.string.bt_download), mContext.getString(R.string.skin_downloaded));
            downloadButton.setType((byte) 2);

            // The reused button may still be the boundView of the item this row showed before;
            // that reference is cleared only if it still points here, so the old item no longer
            // refers to a button that now shows another item.
            DownloadItem oldItem = (DownloadItem)downloadButton.getTag();
            if (oldItem != null && oldItem != item) {
                if (oldItem.boundView == downloadButton)
                    oldItem.boundView = null;
            }

            item.boundView = downloadButton;
            downloadButton.setOnClickListener(clickListener);
            downloadButton.setTag(item);
            // With a type-2 task present, the task is tagged with the item and the button shows
            // state 2 with the task's progress. Otherwise the status is refreshed: status 3 gives
            // state 1 and any other status gives state 0.
            LinkTask linkTask = item.findTask((byte) 2);

            if (linkTask != null) {
                linkTask.setTag(item);
                downloadButton.setState(2);
                downloadButton.setProgress(linkTask.getProgress());
            } else {
                item.refreshStatus();
                if (item.status != 3) {
                    downloadButton.setState(0);
                } else {
                    downloadButton.setState(1);
                }
            }

            // 名称
            TextView nameView = (TextView) slot.extraViews[1];
            nameView.setText(item.name);
            // 文件大小
            ((TextView) slot.extraViews[2]).setText(String
                    .format("%dK", item.size / 1000));
            // 下载次数
            ((TextView) slot.extraViews[3]).setText(mContext
                    .getResources()
                    .getString(R.string.skin_downloads_time)
                    + item.retryCount);
            // A mark at or beyond the table length leaves the mark image as it was.
            if (((ZipEmojiPkg) item).mark < markResIds.length) {
                ((ImageView) slot.extraViews[4])
                        .setImageResource(markResIds[((ZipEmojiPkg) item).mark]);
            }
            // Both branches end by queuing the thumbnail load for this slot.
            scheduleLoad(slot, -1, 300);
        } else {
            // 广告状态
            if(zipEmojiPkg.adInfo != null) {
                // Ad usage is keyed by zone, position id and ad id, with no uid.
                UsageCache.getInstance().recordUsage(1, zipEmojiPkg.adInfo.getZone(), zipEmojiPkg.adInfo.getPosId(), zipEmojiPkg.adInfo.getAdId(), null);
            }

            ImageSlot slot = (ImageSlot) convertView.getTag();
            slot.task = (LocalEmojiItem) item;
            slot.image.setImageBitmap(null);
            slot.image.setTag(item);

            DownloadButton downloadButton = (DownloadButton) slot.extraViews[0];
            DownloadItem oldItem = (DownloadItem)downloadButton.getTag();
            if (oldItem != null && oldItem != item && oldItem.boundView == downloadButton)
                oldItem.boundView = null;
            item.boundView = downloadButton;
            downloadButton.setTag(item);
            // One listener is created per bind and carries this package; when set, it serves both
            // the button and the thumbnail.
            AdItemClickListener adClickListener = new AdItemClickListener(this, zipEmojiPkg);
            // The first action's click type picks the label: 1 shows the download label, any other
            // non-zero type shows the open label. A missing action or type 0 leaves the button
            // with a blank label in state 1.
            if (zipEmojiPkg.adInfo.getActions()[0] != null
                    && zipEmojiPkg.adInfo.getActions()[0].getClickType() != 0) {
                if (zipEmojiPkg.adInfo.getActions()[0].getClickType() == 1) {
                    downloadButton.setText(mContext.getString(R.string.emoji_ad_download), mContext.getString(R.string.emoji_ad_download));
                    downloadButton.setState(0);
                    downloadButton.setOnClickListener(adClickListener);
                    slot.image.setOnClickListener(adClickListener);
                } else {
                    downloadButton.setText(mContext.getString(R.string.emoji_ad_open), mContext.getString(R.string.emoji_ad_open));
                    downloadButton.setState(0);
                    downloadButton.setOnClickListener(adClickListener);
                    slot.image.setOnClickListener(adClickListener);
                }
            } else {
                downloadButton.setText("", "");
                downloadButton.setState(1);
            }

            // Ad rows hide name, size, downloads and mark with INVISIBLE, so these views still
            // take up their layout space.
            slot.extraViews[1].setVisibility(View.INVISIBLE);
            slot.extraViews[2].setVisibility(View.INVISIBLE);
            slot.extraViews[3].setVisibility(View.INVISIBLE);
            slot.extraViews[4].setVisibility(View.INVISIBLE);
            if (slot.extraViews[1].getTag() != null) {
                HistoryCounter.getInstance().incrementById(50000, Integer.parseInt(slot.extraViews[1].getTag().toString()));
            }

            scheduleLoad(slot, -1, 300);
        }
    }

    @Override
    public void toUI(int what, String[] result) {
        // message 34 carries a success flag and a result string
        if (34 == what && result != null && result.length == 2) {
            // For example, {"true", "x"} calls onResult("x"), while {"false", "x"}, {"true", ""}
            // or a one-entry array do nothing.
            if (String.valueOf(true).equals(result[0]) && !TextUtils.isEmpty(result[1]) && callback != null)
                callback.onResult(result[1]);
        }
    }
}
