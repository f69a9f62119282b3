/*
 * Adapts notification messages to list rows, wrapping each one in a NotiItem that carries a
 * checked flag. A row shows the title, the start date and a type-based icon, in full color when
 * unread and greyed when read, plus a check mark in select mode. Toggling, checking all and
 * deleting change the flags, report the checked count to a SelectionListener and refresh the list.
 * delete also removes the checked messages from NotificationCache and saves it.
 */
package com.baidu.input.noti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class NotiListAdapter extends BaseAdapter {
    /**
     * One entry per message, in the order given; delete removes checked entries from this list.
     */
    private List<NotiItem> entries;
    private LayoutInflater mInflater;
    /**
     * Formats each message's startTime for the date column, using a pattern taken from a resource
     * string table.
     */
    private DateFormat dateFormat = new SimpleDateFormat(
            com.baidu.input.pub.ResourceStrings.pathNames[13]);
    /**
     * When true, getView shows each row's check mark to reflect its checked flag; otherwise the
     * mark is hidden.
     */
    private boolean selectMode;

    /**
     * Receives the checked count after each selection change; while null, counts are not reported.
     */
    private SelectionListener selectionListener;
    private Context mContext;

    /**
     * The passed list is read once, so later additions or removals in it don't reach the adapter.
     * Every entry starts unchecked.
     */
    public NotiListAdapter(Context context, List<NotiMessage> messages) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        entries = new ArrayList<NotiItem>();
        for (NotiMessage message : messages) {
            NotiItem item = new NotiItem();
            item.message = message;
            entries.add(item);
        }
    }

    /**
     * The listener is stored before checks are cleared, so on entering select mode the new
     * listener immediately gets a count of 0. Leaving select mode keeps the flags and only hides
     * the marks.
     */
    public void setSelectMode(boolean mode, SelectionListener l) {
        selectMode = mode;
        selectionListener = l;
        if (selectMode) {
            setAllChecked(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * An out-of-range index changes nothing and sends no notification.
     */
    public void toggleEntry(int index) {
        if (index >= 0 && index < entries.size()) {
            entries.get(index).checked = !entries.get(index).checked;
            notifySelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Notifies even when no flag changed, so the listener always receives the current count.
     */
    public void setAllChecked(boolean checked) {
        for (NotiItem item : entries) {
            item.checked = checked;
        }
        notifySelectionChanged();
        this.notifyDataSetChanged();
    }

    /**
     * Each checked entry is removed from the cache by its message key, then from this adapter
     * through the iterator, which keeps the loop valid during removal. The cache is saved and the
     * list refreshed only once, and only if something was removed. No checked count is reported
     * here.
     */
    public void delete() {
        Iterator<NotiItem> iter = entries.iterator();
        boolean deleted = false;
        while (iter.hasNext()) {
            NotiItem item = iter.next();
            if (item.checked) {
                NotificationCache cache = NotificationCache.getInstance();
                cache.removeItem(cache.indexOfKey(item.message.key));
                iter.remove();
                deleted = true;
            }
        }

        if (deleted) {
            NotificationCache cache = NotificationCache.getInstance();
            cache.saveItems(false);
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return getEntry(position);
    }

    public NotiItem getEntry(int index) {
        return entries.get(index);
    }

    /**
     * The row id is the position, so ids shift after a delete.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row and the holder in its tag when one is given. Otherwise it inflates a
     * row, fixes its height and stores a new holder in the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        NotiViewHolder holder;
        
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.noti_list_item, parent, false);
            // The height is 66 times sysScale, truncated to int; for example, scale 1.5 gives 99
            // px.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (66 * GlobalState.sysScale));
            convertView.setLayoutParams(lp);
            holder = new NotiViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.noti_item_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.noti_item_date);
            holder.icon = (ImageView) convertView.findViewById(R.id.noti_item_icon);
            holder.checkView = (ImageView) convertView.findViewById(R.id.noti_item_check);
            convertView.setTag(holder);
        }else {
            holder = (NotiViewHolder) convertView.getTag();
        }

        NotiItem item = entries.get(position);
        NotiMessage message = item.message;
        // Backgrounds alternate by position: rows 0, 2, 4 get the even drawable and rows 1, 3 the
        // odd one.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_bkg_even);
        } else {
            convertView.setBackgroundResource(R.drawable.list_bkg_odd);
        }
        // For a null message only the background is updated, so a recycled row keeps its previous
        // title, icon and check mark.
        if (message != null) {
            holder.titleView.setText(message.title);
            holder.dateView.setText(dateFormat.format(new Date(
                    message.startTime)));

            int iconId, readIconId;

            // pick the icon pair by message type
            switch (message.type) {
            // Each case sets an unread and a read icon; types 8 to 12, 17 and 49 share one pair,
            // and 18, 19 and 52 share another.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 49:
                iconId = R.drawable.noti_ciku;
                readIconId = R.drawable.noti_ciku_read;
                break;
            case 18:
            case 19:
            case 52:
                iconId = R.drawable.noti_skin;
                readIconId = R.drawable.noti_skin_read;
                break;
            case 32:
                iconId = R.drawable.noti_event;
                readIconId = R.drawable.noti_event_read;
                break;
            // Any type not listed falls back to the generic pair.
            default:
                iconId = R.drawable.noti_icon;
                readIconId = R.drawable.noti_icon_read;
                break;
            }

            // Unread rows get dark grey text with the full icon; read rows get lighter grey text.
            if (!message.read) {
                holder.titleView.setTextColor(0xFF424242);
                holder.icon.setImageResource(iconId);
            } else {
                holder.titleView.setTextColor(0xFF9E9E9E);

                // At scale 1.25 or below, the read icon is made by greying the unread bitmap at
                // run time, decoded again on each bind. Above that scale, the prepared read
                // drawable is used.
                if (GlobalState.sysScale <= 1.25f) {
                    Bitmap bitmap = toGrayscale(BitmapFactory.decodeResource(
                            mContext.getResources(), iconId));
                    holder.icon.setImageBitmap(bitmap);
                } else {
                    holder.icon.setImageResource(readIconId);
                }
            }

            // The check view's selected state mirrors the entry flag, so its drawable can show
            // checked or unchecked.
            if (selectMode) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setSelected(item.checked);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Draws the source onto a new ARGB bitmap of the same size through a zero-saturation color
     * matrix, which removes all color. Paint alpha 128 of 255 makes the result about half opaque.
     * The source bitmap is not changed.
     */
    private static Bitmap toGrayscale(Bitmap srcBitmap) {
        Bitmap bmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        paint.setAlpha(128);
        c.drawBitmap(srcBitmap, 0, 0, paint);
        return bmap;
    }

    /**
     * Counts checked entries from scratch on each call; for example, 3 checked of 5 reports 3.
     * Nothing is sent without a listener.
     */
    private void notifySelectionChanged() {
        int checkCount = 0;
        for (NotiItem item : entries) {
            if (item.checked) {
                checkCount++;
            }
        }

        if (selectionListener != null) {
            selectionListener.onCheckedCountChanged(checkCount);
        }
    }
}
