/*
 * Shows one full-size image page per EmojiListDisplay entry and turns taps on those pages into
 * actions. Each page gets its position as its tag and an ItemClickListener that calls back into
 * handleItemClick. handleItemClick acts on the entry's type: 2 opens a detail activity, 1 hands
 * the package to the host, and 3 runs the ad's default click. Usage is recorded with code 1 when a
 * page is built and with code 2 when it is tapped. Both go through UsageCache.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.AdInfo;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.layout.widget.asyncimgload.RecyclingImageView;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.ImeOpcateEmojiActivity;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapterBase {

    final EmojiStoreView host;
    private List<EmojiListDisplay> items;
    /**
     * Starts at -1 so that the first page built always counts as a page change.
     */
    private int lastPosition = -1;

    public EmojiPagerAdapter(EmojiStoreView host, List items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclingImageView recyclingImageView = (RecyclingImageView) object;
        container.removeView(recyclingImageView);
        // The view is built with setClearDrawableAfterDetached(false), so the image is released
        // here once the page leaves the container.
        recyclingImageView.setImageDrawable(null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiListDisplay item = items.get(position);

        RecyclingImageView recyclingImageView = new RecyclingImageView(host.mContext);
        recyclingImageView.setClearDrawableAfterDetached(false);
        recyclingImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // ItemClickListener casts this tag back to Integer, so it must stay the boxed position.
        recyclingImageView.setTag(position);
        recyclingImageView.setOnClickListener(new ItemClickListener(this));

        // Report a show event only when the page changes
        if (lastPosition != position) {
            // Type 3 ads record their zone, position and ad ids. Packages, whether type 1 or type
            // 2, record only when their pkgType is 1.
            if (item.type == 3
                    && item.tag instanceof AdInfo) {
                AdInfo adInfo = (AdInfo) item.tag;
                if (adInfo != null) {
                    UsageCache.getInstance().recordUsage(1,
                            adInfo.getZoneId(), adInfo.getPosId(), adInfo.getAdId(), null);
                }
            } else if (item.type == 1
                    && item.tag instanceof ZipEmojiPkg) {
                ZipEmojiPkg emojiPkg = (ZipEmojiPkg) item.tag;
                if (emojiPkg != null && emojiPkg.pkgType == 1) {
                    UsageCache.getInstance().recordUsage(1,
                            emojiPkg.pkgOrder, emojiPkg.pkgFlag, emojiPkg.pkgStatus, emojiPkg.uid);
                }
            } else if (item.type == 2) {
                // A type 2 tag that is not an EmojiPkgDesc throws here, and the exception is
                // swallowed. The page is still shown, with no event recorded.
                try {
                    EmojiPkgDesc emojiPkg = (EmojiPkgDesc) item.tag;
                    if (emojiPkg != null && emojiPkg.pkgType == 1) {

                        UsageCache.getInstance().recordUsage(1,
                                emojiPkg.pkgOrder, emojiPkg.pkgFlag, emojiPkg.pkgStatus, emojiPkg.description);

                    }
                } catch (Exception e) {
                }
            }
        }
        // Updated after the check, so building the same position twice in a row records only once.
        // For example, building 0, 1, 1 records twice.
        lastPosition = position;

        container.addView(recyclingImageView);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        // The image source is taken from item.title and loaded through the host's loader.
        ThemeImageCache.getImageLoader(host.mContext).loadImage(item.title, recyclingImageView, host.imageLoader);

        return recyclingImageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. Every data change therefore makes the pager destroy
        // and rebuild all pages.
        return -2;
    }

    public int getItemCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    /**
     * position must be a valid index into items. An entry with a null tag does nothing.
     */
    public void handleItemClick(int position) {
        EmojiListDisplay display = items.get(position);
        if (display.tag != null) {
            if (display.type == 2) {
                if (display.tag != null) {
                    EmojiPkgDesc tag = (EmojiPkgDesc) display.tag;
                    if (tag != null && tag.pkgType == 1) {

                        UsageCache.getInstance().recordUsage(2,
                                tag.pkgOrder, tag.pkgFlag, tag.pkgStatus, tag.description);

                    }
                    // Each "**" in the host's request template is replaced by the entry's
                    // description. For example, "a**b" with description "x" gives "axb".
                    String detailRequest = host.getDetailRequestName().replace("**", tag.description);
                    Intent intent = new Intent();
                    intent.putExtra("url", detailRequest);
                    intent.putExtra("name", "");
                    intent.putExtra("type", host.tabId);
                    intent.setClass(host.mContext, ImeOpcateEmojiActivity.class);
                    host.mContext.startActivity(intent);
                }
            } else if (display.type == 1) {
                ZipEmojiPkg tag = (ZipEmojiPkg) display.tag;
                if (tag != null && tag.pkgType == 1) {
                    UsageCache.getInstance().recordUsage(2,
                            tag.pkgOrder, tag.pkgFlag, tag.pkgStatus, tag.uid);
                }
                // The host opens the package whatever its pkgType; only the recording depends on
                // pkgType being 1.
                host.openPendingEmoji(tag);
            } else if (display.type == 3) {
                AdInfo tag = (AdInfo) display.tag;
                tag.performDefaultClick();
            }
        }
    }

}
