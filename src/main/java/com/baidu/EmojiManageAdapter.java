/*
 * Builds and fills the cells of the emoji grid: each cell is a square thumbnail plus a check mark
 * whose look follows the item's id (0 none, 1 unchecked, 2 checked). The grid adapter first
 * reports the column width through selectItem, which fixes the thumbnail size for later
 * createItemView calls, then binds items to cells; clicks on both views go to the listener given
 * at construction, with the item as their tag.
 */
package com.baidu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input_letv.R;

public class EmojiManageAdapter extends RetryImageLoader {
    private Drawable uncheckedDrawable = null;
    private Drawable checkedDrawable = null;
    private View.OnClickListener clickListener;
    private int thumbSize;
    public EmojiManageAdapter(Context c, View.OnClickListener listener) {
        super(c);
        this.clickListener = listener;
        Resources res = c.getResources();
        uncheckedDrawable = res.getDrawable(R.drawable.circle_checkbox_false);
        checkedDrawable = createTintedDrawable(res);
    }
    @Override
    public int getItemType() {
        // Read by the grid adapter as the preferred cell width; 0 makes its span one column unless
        // the grid is locked.
        return 0;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void selectItem(int width) {
        // Rounds the width down to a multiple of 16 and takes 7/8 of it: 360 gives 352, then 308.
        thumbSize = width / 16 * 16 * 7 / 8;
    }

    @Override
    public void deselectItem(int height){
    }

    @Override
    public View createItemView() {
        RelativeLayout v = (RelativeLayout)mInflater
                .inflate(R.layout.emoji_manage_item, null);
        ImageSlot holder = new ImageSlot(this);
        holder.image = (ImageView)v.findViewById(R.id.thumb);
        ImageView thumb = holder.image;
        thumb.getLayoutParams().width = thumbSize;
        thumb.getLayoutParams().height = thumbSize;
        holder.extraViews = new View[1];
        holder.extraViews[0] = v.findViewById(R.id.check);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindItem(View view, DownloadItem item) {
        ImageSlot holder = (ImageSlot) view.getTag();
        // item.size holds the list position here, so size % 3 is the column in a three-wide row:
        // the first two columns get a 1-pixel right gap, and rows after the first a 1-pixel top
        // gap.
        if(item.size%3==0)
        {
            view.setPadding(0, 0, 1, 1);
        }
        else if (item.size%3==1)
        {
            view.setPadding(0, 0, 1, 1);
        }
        else
        {
            view.setPadding(0, 0, 0, 1);
        }
        if (item.size/3>=1)
        {
            view.setPadding(0, 1, view.getPaddingRight(), view.getPaddingBottom());
        }
        holder.task = (LocalEmojiItem)item;
        holder.task.boundView = holder.extraViews[0];
        holder.image.setOnClickListener(clickListener);
        holder.image.setTag(item);
        holder.extraViews[0].setOnClickListener(clickListener);
        holder.extraViews[0].setTag(item);
        // Clears any image a recycled cell still shows before the new load starts.
        holder.image.setImageBitmap(null);
        scheduleLoad(holder, -1, 300);
        if (item.id == 1) {
            ((ImageView)holder.extraViews[0]).
                    setBackgroundDrawable(uncheckedDrawable);
        } else if (item.id == 2) {
            ((ImageView)holder.extraViews[0]).
                    setBackgroundDrawable(checkedDrawable);
        } else if (item.id == 0) {
            ((ImageView)holder.extraViews[0]).
                    setBackgroundDrawable(null);
        }
    }

    public Drawable createTintedDrawable(Resources res){
        Bitmap bm = BitmapFactory.decodeResource(res,
                R.drawable.circle_checkbox_false);
        BitmapDrawable d = new BitmapDrawable(res, bm);
        // SRC_IN keeps the checkbox shape's alpha and fills it with the given colour, making the
        // checked look from the unchecked bitmap.
        d.setColorFilter(0xff2181d9, PorterDuff.Mode.SRC_IN);
        return d;
    }
}
